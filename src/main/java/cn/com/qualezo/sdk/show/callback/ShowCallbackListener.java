/*
 * AdController posts onShowReady after a successful answer's message; RichMediaAdView maps it to
 * showAd.
 */
package cn.com.qualezo.sdk.show.callback;

/**
 * told when a loaded ad is ready to show
 */
public interface ShowCallbackListener {
	void onShowReady();
}
