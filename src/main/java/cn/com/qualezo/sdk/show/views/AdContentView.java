package cn.com.qualezo.sdk.show.views;

import android.content.Context;
import android.widget.FrameLayout;

import cn.com.qualezo.sdk.core.model.AdMaterial;
import cn.com.qualezo.sdk.show.listener.AdEventListener;
import cn.com.qualezo.sdk.show.listener.CloseListener;
import cn.com.qualezo.sdk.show.listener.TouchListener;
import cn.com.qualezo.sdk.show.listener.VideoPlayerListener;

/**
 * the view an ad is shown in
 */
public class AdContentView extends FrameLayout {

	protected AdMaterial adMaterial;
	protected AdEventListener adEventListener;
	protected TouchListener touchListener;
	protected VideoPlayerListener videoPlayerListener;
	protected CloseListener closeListener;

	public AdContentView(Context context) {
		super(context);
	}

	public void setAdMaterial(AdMaterial adMaterial) {
		this.adMaterial = adMaterial;
	}

	public void setAdEventListener(AdEventListener listener) {
		this.adEventListener = listener;
	}

	public void setTouchListener(TouchListener listener) {
		this.touchListener = listener;
	}

	public void setVideoPlayerListener(VideoPlayerListener listener) {
		this.videoPlayerListener = listener;
	}

	public void setCloseListener(CloseListener listener) {
		this.closeListener = listener;
	}

	public void resize(int width, int height) {
	}

	public void resume() {
	}

	public void pause() {
	}
}
