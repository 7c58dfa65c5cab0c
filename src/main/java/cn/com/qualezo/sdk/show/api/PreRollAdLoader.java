/*
 * Adapts a video ad view into the player's pre-roll. Calls must come in order: initView creates
 * the view, initPlayer attaches the event adapter, then setListener and request; before initView
 * every method that touches adView throws. Playing to the end and closing both complete the ad,
 * which stops the view and then reports onAdCompleted.
 */
package cn.com.qualezo.sdk.show.api;

import android.app.Activity;

import cn.com.qualezo.sdk.show.listener.VideoListener;
import cn.com.qualezo.sdk.show.video.VideoAdView;
import cn.com.qualezo.sdk.show.views.AdContentView;

/**
 * loads and shows the player's pre-roll ad: runs a VideoAdView for the placement and turns its
 * events into PreAdListener calls
 */
public final class PreRollAdLoader {

	final Activity activity;
	final String adId;
	final String token;
	VideoAdView adView;
	PreAdListener listener;

	/** the ad view's events, as the player hears them */
	final VideoListener videoListener = new VideoListener() {
		@Override
		public void onAdReady(AdContentView view) {
			listener.onAdView(view);
			listener.onAdReady();
			listener.onAdLoadSucc();
		}

		@Override
		public void onAdFailed() {
			listener.onAdLoadFailed();
		}

		@Override
		public void onAdTouch() {
		}

		// The view's second count is passed on unchanged as the countdown.
		@Override
		public void onProgress(int second) {
			listener.onAdCountDown(second);
		}

		@Override
		public void onPlayEnd() {
			complete();
		}

		@Override
		public void onVideoClick() {
		}

		@Override
		public void onVideoClose() {
			complete();
		}
	};

	/**
	 * @param adId the placement
	 * @param token the app key
	 */
	public PreRollAdLoader(Activity activity, String adId, String token) {
		this.activity = activity;
		this.adId = adId;
		this.token = token;
	}

	/**
	 * creates the ad view
	 */
	public void initView() {
		adView = new VideoAdView(activity, adId, token);
	}

	/**
	 * connects the ad view's events to the listener
	 */
	public void initPlayer() {
		adView.setVideoListener(videoListener);
	}

	/**
	 * the ad request takes no extra parameters
	 */
	public void setExtra(String extra) {
	}

	public void setListener(PreAdListener listener) {
		this.listener = listener;
	}

	public void request() {
		adView.loadAd();
	}

	public void pause() {
		adView.pause();
	}

	public void resume() {
		adView.resume();
	}

	public void resize(int width, int height) {
		adView.resize(width, height);
	}

	/**
	 * stops the ad and removes its view; the listener hears nothing more
	 */
	public void destroy() {
		// The adapter is detached before stopping, and destroy itself reports nothing, unlike
		// complete().
		adView.setVideoListener(null);
		adView.onStop();
	}

	/**
	 * the ad played to its end or was closed: its view is removed
	 */
	void complete() {
		// The view is stopped before the listener hears of completion, so the player takes over
		// from a stopped ad.
		adView.onStop();
		listener.onAdCompleted();
	}
}
