package cn.com.qualezo.sdk.core;

import cn.com.qualezo.sdk.core.model.ShowType;
import cn.com.qualezo.sdk.show.callback.ShowCallbackListener;
import cn.com.qualezo.sdk.show.video.BaseAdView;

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
	ShowCallbackListener callback;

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
	 * requests the ad
	 */
	public void request() {
		// SKELETON: filled by the ad SDK work
	}
}
