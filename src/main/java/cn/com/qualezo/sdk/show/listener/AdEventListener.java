/*
 * AdContentView.reportShow calls onAdShow once per view, before the action listener's onShow.
 */
package cn.com.qualezo.sdk.show.listener;

/**
 * events of a shown ad
 */
public interface AdEventListener {
	void onAdClick();

	void onAdShow();

	void onAdClickAgain();

	void onAutoClose();
}
