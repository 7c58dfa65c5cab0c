/*
 * Shared core of the ad views: each owns an AdController whose answers arrive on messageHandler,
 * the material that answer chose, and TrackData for url macros. A subclass must create
 * messageHandler before loadAd, since every answer is posted through it, and implement resume and
 * pause, which showAd and onStop use. Tracking and opening the target both resolve macros first
 * and need urlSource set by a successful answer.
 */
package cn.com.qualezo.sdk.show.video;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.ViewGroup;

import com.lanvezo.app.util.TrackingReporter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.com.qualezo.sdk.core.AdController;
import cn.com.qualezo.sdk.core.model.AdMaterial;
import cn.com.qualezo.sdk.core.model.ShowType;
import cn.com.qualezo.sdk.core.track.ActionType;
import cn.com.qualezo.sdk.core.track.TrackData;
import cn.com.qualezo.sdk.show.callback.ShowCallbackListener;
import cn.com.qualezo.sdk.show.views.MplusBrowserView;

/**
 * the base of the ad views: loads a placement's ad through its controller, tracks and opens it
 */
public abstract class BaseAdView {

	/** material types shown as an image */
	static final List<String> specialAdTypes = Arrays.asList("image", "jpg", "png", "gif");
	/** material types played as a video */
	static final List<String> videoAdTypes = Arrays.asList("video", "mp4");

	Context context;
	AdController controller;
	ShowCallbackListener showCallback;
	/** the view's handler for the controller's answers */
	public Handler messageHandler;
	long showTime;
	TrackData trackData;
	/** the shown material */
	public AdMaterial urlSource;
	/** the material's download tracker, if any */
	public String downloadTrack;
	boolean autoShow = true;
	ViewGroup.LayoutParams viewParams;
	cn.com.qualezo.sdk.show.listener.CloseListener closeListener;

	BaseAdView(Context context, String placementId, String appKey, ShowType showType) {
		this.context = context;
		this.controller = new AdController(this, placementId, appKey, showType);
		this.trackData = new TrackData();
	}

	/**
	 * requests the ad
	 */
	public void loadAd() {
		controller.request();
	}

	/**
	 * starts the ready ad
	 */
	public void showAd() {
		resume();
	}

	/**
	 * resumes the ad view
	 */
	public abstract void resume();

	/**
	 * pauses the ad view
	 */
	public abstract void pause();

	/**
	 * GETs the shown material's trackers for the action, off the main thread
	 */
	void recordAction(ActionType action) {
		List<String> urls = new ArrayList<String>();
		// urlSource must already be set; an action without trackers gives an empty list, so the
		// reported list is empty.
		for (String url : urlSource.getTrackers(action)) {
			urls.add(resolveUrl(url));
		}
		TrackingReporter.report(urls);
	}

	String resolveUrl(String url) {
		return trackData.resolveUrl(url);
	}

	/**
	 * opens the resolved url outside the sdk or in MplusBrowserView, and records the click
	 */
	void openTargetUrl(String url) {
		url = resolveUrl(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// For an in-sdk open the ACTION_VIEW intent is replaced by an explicit one, and
		// MplusBrowserView's static listener and material are set before it starts.
		if (!urlSource.opensExternally()) {
			MplusBrowserView.setVideoPlayerListener(null);
			MplusBrowserView.setUrlSource(urlSource);
			intent = new Intent(context, MplusBrowserView.class);
			intent.putExtra("browserurl", url);
			intent.putExtra("istransparent", urlSource.isTransparent());
			intent.putExtra("downloadtrack", downloadTrack);
		}
		// Needed because context need not be an Activity, and starting an activity from any other
		// context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		recordAction(ActionType.Click);
	}

	/**
	 * stops the ad: pauses it and drops the controller's answers not yet handled
	 */
	public void onStop() {
		// Three steps: pause the content, drop an answer still being fetched through the
		// controller's flag, and remove answers and the show callback already queued on the
		// handler.
		pause();
		controller.stop();
		messageHandler.removeCallbacksAndMessages(null);
	}
}
