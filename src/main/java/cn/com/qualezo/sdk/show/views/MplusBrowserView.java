package cn.com.qualezo.sdk.show.views;

import android.app.Activity;

import cn.com.qualezo.sdk.core.model.AdMaterial;
import cn.com.qualezo.sdk.show.listener.VideoPlayerListener;

/**
 * the in-app browser an ad's target url opens in
 */
public class MplusBrowserView extends Activity {

	static VideoPlayerListener playerListener;
	static AdMaterial urlSource;

	public static void setVideoPlayerListener(VideoPlayerListener listener) {
		playerListener = listener;
	}

	public static void setUrlSource(AdMaterial material) {
		urlSource = material;
	}
}
