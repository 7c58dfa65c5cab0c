package cn.com.qualezo.sdk.show.views;

import android.content.Context;
import android.view.ViewGroup;

/**
 * plays a video ad or shows an html ad
 */
public final class MediaContentView extends AdContentView {

	public MediaContentView(Context context) {
		super(context);
	}

	public void setViewParams(ViewGroup.LayoutParams params) {
	}

	/**
	 * seconds
	 */
	public void setDuration(int duration) {
	}
}
