/*
 * Readiness brings onAdView, onAdReady and onAdLoadSucc in that order; ending or closing brings
 * onAdCompleted.
 */
package cn.com.qualezo.sdk.show.api;

import android.view.View;

/**
 * what a pre-roll ad tells the player
 */
public interface PreAdListener {
	void onAdView(View view);

	void onAdReady();

	void onAdLoadSucc();

	void onAdLoadFailed();

	void onAdCountDown(int seconds);

	void onAdStopped();

	void onAdCompleted();
}
