/*
 * An activity that loads the browserurl extra in a full-screen WebView with a close button on top,
 * optionally over a transparent window. Callers set the static playerListener beforehand. It is
 * paused once the load starts and resumed in onDestroy, so the ad stays paused for the activity's
 * whole life. The static fields are shared by every instance, so the last setter wins.
 */
package cn.com.qualezo.sdk.show.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import com.lanvezo.app.util.TrackingReporter;

import java.util.Collections;

import cn.com.qualezo.sdk.core.model.AdMaterial;
import cn.com.qualezo.sdk.show.listener.VideoPlayerListener;

/**
 * the in-app browser an ad's target url opens in; the ad is paused while it is open
 */
public class MplusBrowserView extends Activity {

	/**
	 * Static, so it outlives the activity; a null listener skips both pause and resume.
	 */
	static VideoPlayerListener playerListener;
	static AdMaterial urlSource;

	WebView webView;

	public static void setVideoPlayerListener(VideoPlayerListener listener) {
		playerListener = listener;
	}

	public static void setUrlSource(AdMaterial material) {
		urlSource = material;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String downloadTrack = getIntent().getStringExtra("downloadtrack");
		webView = new WebView(this);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		// With istransparent true, both the window and the page background are cleared, so the
		// screen beneath shows through.
		if (getIntent().getBooleanExtra("istransparent", false)) {
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			webView.setBackgroundColor(Color.TRANSPARENT);
		}
		// a download hits the download tracker and is handed to the app that views the file
		webView.setDownloadListener((url, userAgent, disposition, mimeType, length) -> {
			if (downloadTrack != null) {
				TrackingReporter.report(Collections.singletonList(downloadTrack));
			}
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		});
		FrameLayout layout = new FrameLayout(this);
		layout.addView(webView);
		Button close = new Button(this);
		close.setText("关闭");
		// finish leads to onDestroy, which resumes the player.
		close.setOnClickListener(v -> finish());
		layout.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		setContentView(layout);
		webView.loadUrl(getIntent().getStringExtra("browserurl"));
		if (playerListener != null) {
			playerListener.pause();
		}
	}

	@Override
	protected void onDestroy() {
		if (playerListener != null) {
			playerListener.resume();
		}
		webView.destroy();
		super.onDestroy();
	}
}
