package cn.com.qualezo.sdk.show.api;

import android.app.Activity;

/**
 * loads and shows the player's pause ad
 */
public final class PauseAdLoader {

	public PauseAdLoader(Activity activity, String adId, String token) {
	}

	public void setExtra(String extra) {
	}

	public void setListener(PauseAdListener listener) {
	}

	public void setStateListener(AdStateListener listener) {
	}

	public void request() {
	}

	public void close() {
	}

	public void destroy() {
	}
}
