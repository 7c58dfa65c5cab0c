/*
 * Holds one parsed material of an ad answer; it travels inside a Bundle, which is why it and its
 * collections are serializable. fromJson reads every field with org.json's opt getters, so absent
 * keys leave empty strings, zero and false.
 */
package cn.com.qualezo.sdk.core.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.com.qualezo.sdk.core.track.ActionType;

/**
 * one material of an ad: what is shown, where a touch leads and which urls track it
 */
public final class AdMaterial implements Serializable {

	private static final long serialVersionUID = 1L;

	String type = "";
	String url = "";
	String content = "";
	int duration;
	boolean transparent;
	String targetUrl = "";
	boolean external;
	/**
	 * fromJson puts a list, possibly empty, for every ActionType, so getTrackers only misses on
	 * materials built some other way.
	 */
	final HashMap<ActionType, ArrayList<String>> trackers = new HashMap<ActionType, ArrayList<String>>();

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * the address of an image material
	 */
	public String getContent() {
		return content;
	}

	/**
	 * seconds
	 */
	public int getDuration() {
		return duration;
	}

	public boolean isTransparent() {
		return transparent;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	/**
	 * true when the target url opens outside the sdk
	 */
	public boolean opensExternally() {
		return external;
	}

	/**
	 * the urls that track an action, never null
	 */
	public List<String> getTrackers(ActionType action) {
		List<String> list = trackers.get(action);
		return list == null ? new ArrayList<String>() : list;
	}

	/**
	 * builds a material from one entry of the ad server's answer
	 */
	public static AdMaterial fromJson(JSONObject json) {
		AdMaterial material = new AdMaterial();
		material.type = json.optString("type");
		material.url = json.optString("url");
		material.content = json.optString("content");
		material.duration = json.optInt("duration");
		material.transparent = json.optBoolean("transparent");
		material.targetUrl = json.optString("targetUrl");
		material.external = json.optBoolean("external");
		JSONObject trackers = json.optJSONObject("trackers");
		for (ActionType action : ActionType.values()) {
			// Tracker arrays are looked up by the enum name, e.g. trackers.Click; a missing
			// trackers object or key gives an empty list.
			JSONArray urls = trackers == null ? null : trackers.optJSONArray(action.name());
			ArrayList<String> list = new ArrayList<String>();
			for (int i = 0; urls != null && i < urls.length(); i++) {
				list.add(urls.optString(i));
			}
			material.trackers.put(action, list);
		}
		return material;
	}
}
