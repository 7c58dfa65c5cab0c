package cn.com.qualezo.sdk.show.views;

import android.content.Context;

/**
 * shows an image ad
 */
public final class ImageContentView extends AdContentView {

	public ImageContentView(Context context) {
		super(context);
	}
}
