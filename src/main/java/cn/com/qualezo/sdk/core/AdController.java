/*
 * Fetches one placement's ad over HTTP on a new thread and hands the result back to the owning
 * view's handler. answer runs there: it stores the first material and its download tracker on the
 * owner, sends what 1 with all materials and then posts the show callback, or sends what 2 on any
 * failure.
 */
package cn.com.qualezo.sdk.core;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;

import com.lanvezo.app.util.HttpResult;
import com.lanvezo.app.util.HttpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import cn.com.qualezo.sdk.core.model.AdMaterial;
import cn.com.qualezo.sdk.core.model.ShowType;
import cn.com.qualezo.sdk.show.callback.ShowCallbackListener;
import cn.com.qualezo.sdk.show.video.BaseAdView;
import cn.com.qualezo.sdk.util.Logger;

/**
 * requests a placement's ad from the ad server and hands the answer to its view
 */
public final class AdController {

	/** the ad server */
	public static String server = "https://ad.qualezo.example";

	final BaseAdView owner;
	final String placementId;
	final String appKey;
	final ShowType showType;
	/**
	 * Must be set before an answer succeeds, since answer evaluates callback::onShowReady, which
	 * throws on a null callback.
	 */
	ShowCallbackListener callback;
	/** set by stop(): an answer that comes after it is dropped, until the next request */
	boolean stopped;

	public AdController(BaseAdView owner, String placementId, String appKey, ShowType showType) {
		this.owner = owner;
		this.placementId = placementId;
		this.appKey = appKey;
		this.showType = showType;
	}

	public void setCallback(ShowCallbackListener callback) {
		this.callback = callback;
	}

	/**
	 * requests the ad off the main thread; the answer is handled on the owner's handler
	 */
	public void request() {
		// For placement pause, app key k and type RICH_MEDIA this gives server +
		// /ad?placement=pause&appKey=k&type=RICH_MEDIA.
		final String url = server + "/ad?placement=" + Uri.encode(placementId) + "&appKey="
				+ Uri.encode(appKey) + "&type=" + showType;
		// Cleared here so a request made after stop() is handled again.
		stopped = false;
		new Thread(() -> {
			HttpResult result = HttpUtil.fetch(url, null, null, false, null);
			owner.messageHandler.post(() -> {
				if (!stopped) {
					answer(result);
				}
			});
		}).start();
	}

	/**
	 * drops the answer of the request made, if it has not been handled yet
	 */
	public void stop() {
		stopped = true;
	}

	/**
	 * sets the owner's material, sends it as what 1 and then the show callback; what 2 on failure
	 */
	void answer(HttpResult result) {
		try {
			// A non-200 status is raised as JSONException so it shares one failure path with
			// unparsable or incomplete JSON.
			if (result.statusCode != 200) {
				throw new JSONException("status " + result.statusCode);
			}
			JSONObject json = new JSONObject(result.content);
			JSONArray list = json.getJSONArray("materials");
			ArrayList<AdMaterial> materials = new ArrayList<AdMaterial>();
			for (int i = 0; i < list.length(); i++) {
				materials.add(AdMaterial.fromJson(list.getJSONObject(i)));
			}
			// With an empty materials array the owner keeps its earlier material, yet what 1 is
			// still sent with the empty list.
			if (!materials.isEmpty()) {
				owner.urlSource = materials.get(0);
				owner.downloadTrack = list.getJSONObject(0).optString("downloadTrack", null);
			}
			Bundle data = new Bundle();
			data.putString("ad_type", json.optString("showType"));
			data.putSerializable("ad_material", materials);
			Message msg = owner.messageHandler.obtainMessage(1);
			msg.setData(data);
			owner.messageHandler.sendMessage(msg);
			// Posted after the what 1 message on the same handler, so the view is built from the
			// answer before the callback runs.
			owner.messageHandler.post(callback::onShowReady);
		} catch (JSONException e) {
			Logger.error("ad request failed: " + e.getMessage());
			owner.messageHandler.sendEmptyMessage(2);
		}
	}
}
