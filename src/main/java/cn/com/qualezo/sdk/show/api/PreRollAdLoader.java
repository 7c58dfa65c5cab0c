package cn.com.qualezo.sdk.show.api;

import android.app.Activity;

/**
 * loads and shows the player's pre-roll ad
 */
public final class PreRollAdLoader {

	public PreRollAdLoader(Activity activity, String adId, String token) {
	}

	public void initView() {
	}

	public void initPlayer() {
	}

	public void setExtra(String extra) {
	}

	public void setListener(PreAdListener listener) {
	}

	public void request() {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void resize(int width, int height) {
	}

	public void destroy() {
	}
}
