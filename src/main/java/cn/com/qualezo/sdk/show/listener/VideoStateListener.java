/*
 * RichMediaAdView attaches one to every content view it builds.
 */
package cn.com.qualezo.sdk.show.listener;

/**
 * play state of an ad's video
 */
public interface VideoStateListener {
	void onPlay();

	void onPause();

	void onIdle();
}
