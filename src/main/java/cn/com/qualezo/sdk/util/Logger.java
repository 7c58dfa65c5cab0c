/*
 * Writes debug and error messages to the Android log under the single tag QualezoSdk.
 */
package cn.com.qualezo.sdk.util;

import android.util.Log;

/**
 * the ad sdk's log
 */
public final class Logger {

	private static final String TAG = "QualezoSdk";

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}

	public static void error(String msg) {
		Log.e(TAG, msg);
	}
}
