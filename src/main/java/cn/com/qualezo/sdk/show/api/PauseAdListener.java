/*
 * PauseAdLoader calls these; onAdClosed comes both after close() and when loading fails.
 */
package cn.com.qualezo.sdk.show.api;

import android.view.View;

/**
 * what a pause ad tells the player
 */
public interface PauseAdListener {
	void onAdView(View view);

	void onAdShow();

	void onCloseButtonClick();

	void onAdClosed();

	void onAdDismissed();
}
