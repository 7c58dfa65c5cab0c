/*
 * One call per tracked action; AdContentView.reportShow calls onShow once, on a view's first show.
 */
package cn.com.qualezo.sdk.show.listener;

/**
 * actions done on a rich media ad
 */
public interface AdActionListener {
	void onShow();

	void onClick();

	void onCall();

	void onEmail();

	void onSms();

	void onOpenVideo();

	void onCreateCalendar();

	void onCustomClose();

	void onStorePicture();
}
