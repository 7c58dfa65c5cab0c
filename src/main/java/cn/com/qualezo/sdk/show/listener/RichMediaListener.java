/*
 * RichMediaAdView sends onAdReady with a fully wired content view, or onAdFailed when no material
 * can be shown.
 */
package cn.com.qualezo.sdk.show.listener;

import cn.com.qualezo.sdk.show.views.AdContentView;

/**
 * what a rich media ad view tells its app
 */
public interface RichMediaListener {
	void onAdReady(AdContentView view);

	void onAdFailed();

	void onClose();

	void onPlay();

	void onPause();

	void onTouch();
}
