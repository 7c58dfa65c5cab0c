/*
 * Public entry point for video ads. The constructor wires owner-bound helpers into the base view,
 * so the controller's ready callback, the loaded-ad handler, ad events, player events and touches
 * all route back through this view's shared fields. The ad view, material and video listener are
 * filled in later by MessageHandler and the app. Resize, resume and pause do nothing until an ad
 * view exists.
 */
package cn.com.qualezo.sdk.show.video;

import android.content.Context;
import android.view.ViewGroup;

import cn.com.qualezo.sdk.core.model.ShowType;
import cn.com.qualezo.sdk.util.Logger;

/**
 * the video ad view
 *
 */
public final class VideoAdView extends BaseAdView {
	
	protected cn.com.qualezo.sdk.show.listener.AdEventListener eventListener;
	cn.com.qualezo.sdk.show.views.AdContentView adView;
	cn.com.qualezo.sdk.show.listener.VideoListener videoListener;
	cn.com.qualezo.sdk.show.listener.VideoPlayerListener playerListener;
	VideoTouchListener touchListener;
	private cn.com.qualezo.sdk.show.views.AdDialog dialog;
	cn.com.qualezo.sdk.core.model.AdMaterial adMaterial;

	/**
	 * constructor
	 * @param context
	 * @param placementId
	 * @param appKey
	 */
	public VideoAdView(Context context, String placementId, String appKey) {
		super(context, placementId, appKey, ShowType.VIDEO);
		showCallback = new ShowCallback(this);
		// The callback is attached here; ShowCallback calls showAd on ready only when autoShow is
		// set.
		controller.setCallback(showCallback);
		messageHandler = new MessageHandler(this);
		eventListener = new AdEventListener(this);
		playerListener = new VideoPlayerListener(this);
		touchListener = new VideoTouchListener(this);
	}

	/**
	 * set video listener
	 * @param listener
	 */
	public final void setVideoListener(
			cn.com.qualezo.sdk.show.listener.VideoListener listener) {
		this.videoListener = listener;
	}

	/**
	 * resize the ad view
	 */
	public final void resize(int width, int height) {
		if (adView != null) {
			adView.resize(width, height);
		}
	}

	/**
	 * resume
	 */
	public final void resume() {
		if (adView != null) {
			adView.resume();
		}
	}

	/**
	 * pause
	 */
	public final void pause() {
		if (adView != null) {
			adView.pause();
		}
	}

	/* (non-Javadoc)
	 * @see cn.com.qualezo.sdk.show.video.BaseAdView#onStop()
	 */
	@Override
	public final void onStop() {
		Logger.debug("video stop");
		// Detaches the ad view from any container and closes an open dialog before the base class
		// stops.
		if(adView != null && adView.getParent() instanceof ViewGroup){
			((ViewGroup)adView.getParent()).removeView(adView);
		}
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
			dialog = null;
		}
		super.onStop();
	}
	
}
