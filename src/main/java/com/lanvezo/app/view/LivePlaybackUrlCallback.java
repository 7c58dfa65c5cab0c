/*
 * Receives the outcome of the live playback URL request made in loadPlayUrl. Both outcomes are
 * ignored once reset() has set the owner's ad state to AD_PreState_None. Otherwise success sends
 * the URL through the owner's CDN check, and failure sets error -1003 and reports an SDK error.
 */
package com.lanvezo.app.view;

import android.util.Log;

import com.lanvezo.app.login.TokenCallback;

final class LivePlaybackUrlCallback implements TokenCallback {
	final VideoViewShell owner;

	LivePlaybackUrlCallback(VideoViewShell vs) {
		owner = vs;
	}

	@Override
	public void onSucceed(String playbackToken) {
		if (owner.mAdState == VideoViewShell.AD_PreState_None) {
			Log.e("VideoViewShell", "already reset");
		} else {
			Log.e("VideoViewShell",
					"sdk_task_load_live_playback_url --- onSucceed");
			owner.mPlayUrl = playbackToken;
			owner.checkCdnAndPlay(owner.mPlayUrl, owner.mStartPosition);
		}
	}

	@Override
	public void onError() {
		if (owner.mAdState == VideoViewShell.AD_PreState_None) {
			Log.e("VideoViewShell", "already reset");
		} else {
			Log.e("VideoViewShell",
					"sdk_task_load_live_playback_url --- onError");
			owner.mErrorCode = -1003;
			owner.reportSdkError();
		}
	}
}
