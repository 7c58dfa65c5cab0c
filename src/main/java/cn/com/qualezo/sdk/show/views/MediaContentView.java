/*
 * Shows one ad material either as a web page or as a video, and setAdMaterial picks which from the
 * material's type. For video, the countdown Runnable runs on the inherited handler and reports the
 * seconds left out of duration. It works from played, the ms banked at each stop, plus the time
 * since resumedAt, so resume, pause and stopCountdown must keep those two fields in step. The html
 * path has no countdown: it only passes resume and pause to the WebView, and page links go through
 * openLink, which maps them to action listener events and opens them outside the view.
 * setViewParams only affects views added by a later setAdMaterial.
 */
package cn.com.qualezo.sdk.show.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.VideoView;

import cn.com.qualezo.sdk.core.model.AdMaterial;

/**
 * plays a video ad in a VideoView or shows an html ad in a WebView
 */
public final class MediaContentView extends AdContentView {

	/**
	 * Layout for the video or web view at the moment setAdMaterial adds it; it fills the parent
	 * unless replaced first.
	 */
	ViewGroup.LayoutParams viewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	/**
	 * setAdMaterial sets exactly one of these; a non-null webView sends resume and pause down the
	 * html path.
	 */
	VideoView videoView;
	WebView webView;
	/** seconds of the video */
	int duration;
	/** ms of the video played before it was last resumed */
	long played;
	/** when the video was last resumed */
	long resumedAt;
	/** reports the seconds left at each whole second of the time played */
	final Runnable countdown = new Runnable() {
		@Override
		public void run() {
			long now = played + SystemClock.uptimeMillis() - resumedAt;
			// Clamped at 0. With played 2300 and a resume 400 ms ago, now is 2700, left is
			// duration minus 2, and the next run comes 300 ms later, at the 3000 ms mark.
			int left = Math.max(0, duration - (int) (now / 1000));
			if (videoPlayerListener != null) {
				videoPlayerListener.onProgress(left);
			}
			if (left > 0) {
				// Rescheduling stops once left reaches 0, so the last report is 0 and
				// stopCountdown later finds nothing pending.
				handler.postDelayed(this, 1000 - now % 1000);
			}
		}
	};

	public MediaContentView(Context context) {
		super(context);
	}

	public void setViewParams(ViewGroup.LayoutParams params) {
		if (params != null) {
			viewParams = params;
		}
	}

	/**
	 * seconds
	 */
	public void setDuration(int duration) {
		this.duration = duration;
	}

	@Override
	public void setAdMaterial(AdMaterial adMaterial) {
		super.setAdMaterial(adMaterial);
		// equalsIgnoreCase on the literal means a null type, or anything but html in any case,
		// takes the video path.
		if ("html".equalsIgnoreCase(adMaterial.getType())) {
			webView = new WebView(getContext());
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					openLink(Uri.parse(url));
					// Returning true keeps the WebView from navigating by itself, so every link
					// leaves through openLink.
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					reportShow();
				}
			});
			addView(webView, viewParams);
			webView.loadUrl(adMaterial.getUrl());
			return;
		}
		videoView = new VideoView(getContext());
		videoView.setVideoURI(Uri.parse(adMaterial.getUrl()));
		videoView.setOnClickListener(v -> {
			if (videoPlayerListener != null) {
				videoPlayerListener.onVideoClick();
			}
		});
		videoView.setOnCompletionListener(mp -> {
			// Completion drops the pending countdown without banking the time into played.
			handler.removeCallbacks(countdown);
			if (videoStateListener != null) {
				videoStateListener.onIdle();
			}
			if (videoPlayerListener != null) {
				videoPlayerListener.onPlayEnd();
			}
		});
		addView(videoView, viewParams);
		addCloseButton();
	}

	/**
	 * reports a link of the html ad to the action listener and opens it; an mraid command opens
	 * its url parameter, if any, and close reaches the close listener
	 */
	void openLink(Uri uri) {
		boolean mraid = "mraid".equals(uri.getScheme());
		// String.valueOf turns a missing host or scheme into "null", so the switch never gets null
		// and such a link counts as a click.
		String command = String.valueOf(mraid ? uri.getHost() : uri.getScheme());
		if (adActionListener != null) {
			switch (command) {
				case "tel": adActionListener.onCall(); break;
				case "mailto": adActionListener.onEmail(); break;
				case "sms": adActionListener.onSms(); break;
				case "playVideo": adActionListener.onOpenVideo(); break;
				case "createCalendarEvent": adActionListener.onCreateCalendar(); break;
				case "close": adActionListener.onCustomClose(); break;
				case "storePicture": adActionListener.onStorePicture(); break;
				default: adActionListener.onClick();
			}
		}
		// Only an mraid close reaches closeListener; a plain close: scheme gives onCustomClose
		// alone.
		if (mraid && command.equals("close") && closeListener != null) {
			closeListener.onClose();
		}
		String url = mraid ? uri.getQueryParameter("url") : uri.toString();
		if (url != null) {
			getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}

	@Override
	public void resume() {
		if (webView != null) {
			webView.onResume();
			return;
		}
		videoView.start();
		// Banks the elapsed time if the countdown was already running, so a second resume neither
		// loses time nor counts it twice.
		stopCountdown();
		resumedAt = SystemClock.uptimeMillis();
		// The first run fires at once on a fresh start, otherwise at the next whole second: with
		// played 2300 it waits 700 ms and fires at 3000.
		handler.postDelayed(countdown, played == 0 ? 0 : 1000 - played % 1000);
		reportShow();
		if (videoStateListener != null) {
			videoStateListener.onPlay();
		}
	}

	@Override
	public void pause() {
		if (webView != null) {
			webView.onPause();
			return;
		}
		videoView.pause();
		stopCountdown();
		if (videoStateListener != null) {
			videoStateListener.onPause();
		}
	}

	/**
	 * stops the countdown and adds the time played since the last resume, if it was running
	 */
	void stopCountdown() {
		// Handler.hasCallbacks needs API level 29. When nothing is pending (already paused,
		// completed or counted down to 0), nothing is added, which keeps a second pause from
		// counting time twice.
		if (handler.hasCallbacks(countdown)) {
			played += SystemClock.uptimeMillis() - resumedAt;
		}
		handler.removeCallbacks(countdown);
	}
}
