/*
 * Shows an image ad with a close button on top: setting the material starts a background download
 * of its content address, and only a decoded bitmap is displayed and reported as shown, on the
 * main thread.
 */
package cn.com.qualezo.sdk.show.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import cn.com.qualezo.sdk.core.model.AdMaterial;
import cn.com.qualezo.sdk.util.Logger;

/**
 * shows an image ad: loads the image at the material's content off the main thread
 */
public final class ImageContentView extends AdContentView {

	final ImageView imageView;

	public ImageContentView(Context context) {
		super(context);
		imageView = new ImageView(context);
		addView(imageView);
		addCloseButton();
	}

	@Override
	public void setAdMaterial(AdMaterial adMaterial) {
		super.setAdMaterial(adMaterial);
		final String address = adMaterial.getContent();
		new Thread(() -> {
			try (InputStream in = new URL(address).openStream()) {
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				// decodeStream returns null for data it cannot decode; that and any other failure
				// is only logged, so no show is reported.
				if (bitmap == null) {
					throw new IOException("not an image");
				}
				handler.post(() -> {
					imageView.setImageBitmap(bitmap);
					reportShow();
				});
			} catch (Exception e) {
				Logger.error("image load failed: " + address);
			}
		}).start();
	}
}
