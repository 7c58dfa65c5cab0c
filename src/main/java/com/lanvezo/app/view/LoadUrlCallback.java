/*
 * Receives the on-demand bitrate list requested in loadPlayUrl. Unless reset() has already set the
 * owner's ad state to AD_PreState_None, success stores the list and plays the entry at the owner's
 * chosen index through the CDN check. Failure clears the list and reports the given code as an SDK
 * error.
 */
package com.lanvezo.app.view;

import android.util.Log;

import com.lanvezo.app.login.VideorateItem;
import com.lanvezo.app.login.ListCallback;

import java.util.ArrayList;

final class LoadUrlCallback implements ListCallback {
	final VideoViewShell owner;

	LoadUrlCallback(VideoViewShell vs) {
		owner = vs;
	}

	@Override
	public void onSucceed(ArrayList<VideorateItem> videorates) {
		if (owner.mAdState == VideoViewShell.AD_PreState_None) {
			Log.e("VideoViewShell", "already reset");
		} else {
			Log.e("VideoViewShell",
					"sdk_task_load_url --- onSucceed");
			owner.mVideorates = videorates;
			// Clamps an index chosen through SetVideorate before the list arrived; for example,
			// index 3 with two entries becomes 1.
			if (owner.mVideorateIndex >= owner.mVideorates.size()) {
				owner.mVideorateIndex = owner.mVideorates.size() - 1;
			}
			owner.mPlayUrl = videorates.get(owner.mVideorateIndex).url;
			owner.checkCdnAndPlay(owner.mPlayUrl, owner.mStartPosition);
		}
	}

	@Override
	public void onError(int code) {
		if (owner.mAdState == VideoViewShell.AD_PreState_None) {
			Log.e("VideoViewShell", "already reset");
		} else {
			Log.e("VideoViewShell",
					"sdk_task_load_url --- onError");
			owner.mVideorates = null;
			owner.mErrorCode = code;
			owner.reportSdkError();
		}
	}
}
