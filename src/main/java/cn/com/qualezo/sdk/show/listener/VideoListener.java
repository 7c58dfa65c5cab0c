/*
 * PreRollAdLoader maps these: onProgress to the countdown, and both onPlayEnd and onVideoClose to
 * completion.
 */
package cn.com.qualezo.sdk.show.listener;

import cn.com.qualezo.sdk.show.views.AdContentView;

/**
 * what a video ad view tells its app
 */
public interface VideoListener {
	void onAdReady(AdContentView view);

	void onAdFailed();

	void onAdTouch();

	void onProgress(int second);

	void onPlayEnd();

	void onVideoClick();

	void onVideoClose();
}
