/*
 * AdContentView's close button calls onVideoClose before the close listener's onClose.
 */
package cn.com.qualezo.sdk.show.listener;

/**
 * controls and progress of an ad's player
 */
public interface VideoPlayerListener {
	void resume();

	void pause();

	void onProgress(int second);

	void onPlayEnd();

	void onVideoClick();

	void onVideoClose();
}
