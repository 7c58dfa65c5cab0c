/*
 * AdContentView's close button calls onClose after the player listener's onVideoClose.
 */
package cn.com.qualezo.sdk.show.listener;

/**
 * the close control of an ad view
 */
public interface CloseListener {
	void onClose();
}
