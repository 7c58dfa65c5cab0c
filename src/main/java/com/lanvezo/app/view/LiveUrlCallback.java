/*
 * Handles the reply to the plain live URL request from loadPlayUrl in the same way as the playback
 * variant. A reply arriving after reset(), seen as ad state AD_PreState_None, is only logged.
 * Otherwise a URL is stored and CDN-checked from mStartPosition, and an error becomes SDK error
 * -1003.
 */
package com.lanvezo.app.view;

import android.util.Log;

import com.lanvezo.app.login.LoginCallback;

final class LiveUrlCallback implements LoginCallback {
	final VideoViewShell owner;

	LiveUrlCallback(VideoViewShell vs) {
		owner = vs;
	}

	@Override
	public void onSucceed(String livePlayUrl) {
		if (owner.mAdState == VideoViewShell.AD_PreState_None) {
			Log.e("VideoViewShell", "already reset");
		} else {
			Log.e("VideoViewShell",
					"sdk_task_load_live_url --- onSucceed");
			owner.mPlayUrl = livePlayUrl;
			owner.checkCdnAndPlay(owner.mPlayUrl, owner.mStartPosition);
		}
	}

	@Override
	public void onError() {
		if (owner.mAdState == VideoViewShell.AD_PreState_None) {
			Log.e("VideoViewShell", "already reset");
		} else {
			Log.e("VideoViewShell",
					"sdk_task_load_live_url --- onError");
			owner.mErrorCode = -1003;
			owner.reportSdkError();
		}
	}
}
