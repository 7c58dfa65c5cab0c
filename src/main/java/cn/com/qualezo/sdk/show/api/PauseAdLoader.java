/*
 * Adapts a rich media ad view into the player's pause ad. When the view is ready it is kept and
 * handed to the listener, then onAdShow follows. close stops the ad view, detaches the handed view
 * and reports onAdClosed once; the close button only reports onCloseButtonClick, leaving removal
 * to close.
 */
package cn.com.qualezo.sdk.show.api;

import android.app.Activity;
import android.view.ViewGroup;

import cn.com.qualezo.sdk.show.listener.RichMediaListener;
import cn.com.qualezo.sdk.show.video.RichMediaAdView;
import cn.com.qualezo.sdk.show.views.AdContentView;

/**
 * loads and shows the player's pause ad: runs a RichMediaAdView for the placement and turns its
 * events into PauseAdListener calls
 */
public final class PauseAdLoader {

	final RichMediaAdView adView;
	/**
	 * Must be set before the request's answer arrives; the adapter calls it without a null check.
	 */
	PauseAdListener listener;
	/** the view handed to the listener, until closed */
	AdContentView view;

	/**
	 * @param adId the placement
	 * @param token the app key
	 */
	public PauseAdLoader(Activity activity, String adId, String token) {
		adView = new RichMediaAdView(activity, adId, token);
		adView.setRichMediaListener(new RichMediaListener() {
			@Override
			public void onAdReady(AdContentView ready) {
				// Stored before onAdView so a close() made inside onAdView finds the view, removes
				// and clears it, which skips onAdShow.
				view = ready;
				listener.onAdView(ready);
				// the listener may have closed the ad at once
				if (view != null) {
					listener.onAdShow();
				}
			}

			@Override
			public void onAdFailed() {
				listener.onAdClosed();
			}

			@Override
			public void onClose() {
				listener.onCloseButtonClick();
			}

			@Override
			public void onPlay() {
			}

			@Override
			public void onPause() {
			}

			@Override
			public void onTouch() {
			}
		});
	}

	/**
	 * the ad request takes no extra parameters
	 */
	public void setExtra(String extra) {
	}

	public void setListener(PauseAdListener listener) {
		this.listener = listener;
	}

	/**
	 * AdStateListener has no events to send
	 */
	public void setStateListener(AdStateListener listener) {
	}

	public void request() {
		adView.loadAd();
	}

	/**
	 * stops the ad, removes its view and tells the listener, if a view was handed over
	 */
	public void close() {
		adView.onStop();
		// Without a handed view nothing was shown, so the listener is not told; this also makes a
		// second close() silent.
		if (view == null) {
			return;
		}
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		view = null;
		listener.onAdClosed();
	}

	/**
	 * stops the ad; the listener hears nothing more
	 */
	public void destroy() {
		// The listener is cleared first, and RichMediaAdView skips its calls while it is null.
		adView.setRichMediaListener(null);
		adView.onStop();
	}
}
