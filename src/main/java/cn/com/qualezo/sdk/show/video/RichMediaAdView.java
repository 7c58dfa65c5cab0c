/*
 * Builds a rich media content view from the controller's answer on the main thread. handleMessage
 * picks an ImageContentView or MediaContentView by material type, attaches the four listeners and
 * hands the view to the RichMediaListener; the show callback, posted right after, then calls
 * showAd, which resumes it. A failed answer or an unusable material leaves adView null, so later
 * resume and pause do nothing.
 */
package cn.com.qualezo.sdk.show.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.util.List;

import cn.com.qualezo.sdk.core.model.AdMaterial;
import cn.com.qualezo.sdk.core.model.ShowType;
import cn.com.qualezo.sdk.core.util.CheckUtils;
import cn.com.qualezo.sdk.show.listener.RichMediaListener;
import cn.com.qualezo.sdk.show.views.AdContentView;
import cn.com.qualezo.sdk.show.views.ImageContentView;
import cn.com.qualezo.sdk.show.views.MediaContentView;

/**
 * the rich media ad view
 *
 */
public final class RichMediaAdView extends BaseAdView {

	cn.com.qualezo.sdk.show.listener.AdEventListener eventListener;
	RichMediaListener videoListener;
	AdMaterial adMaterial;
	AdContentView adView;
	final AdActionListener actionListener;
	final TouchListener touchListener;
	final VideoStateListener stateListener;

	public RichMediaAdView(Context context, String placementId, String appKey) {
		super(context, placementId, appKey, ShowType.RICH_MEDIA);
		actionListener = new AdActionListener(this);
		closeListener = new CloseListener(this);
		touchListener = new TouchListener(this);
		stateListener = new VideoStateListener(this);
		// The controller posts this after its what 1 message, so showAd resumes the view
		// handleMessage has just built.
		controller.setCallback(this::showAd);
		messageHandler = new Handler(Looper.getMainLooper(), this::handleMessage);
	}

	/**
	 * set the rich media listener
	 */
	public void setRichMediaListener(RichMediaListener listener) {
		this.videoListener = listener;
	}

	/**
	 * builds the ad view from the controller's answer (what 1) as MessageHandler does: an image
	 * with content, or a video or html material with a url; anything else shows nothing and is
	 * reported as failed
	 */
	@SuppressWarnings("unchecked")
	boolean handleMessage(Message msg) {
		// Any message other than what 1, such as the failure what 2, yields no materials and so
		// fails.
		List<AdMaterial> materials = msg.what == 1
				? (List<AdMaterial>) msg.getData().getSerializable("ad_material") : null;
		adMaterial = CheckUtils.isEmpty(materials) ? null : materials.get(0);
		// Cleared first so a failed answer leaves no earlier view to resume or pause.
		adView = null;
		if (adMaterial == null) {
			return failed();
		}
		String type = adMaterial.getType();
		// Types match exactly except html, which ignores case; e.g. png with empty content but a
		// url matches neither branch and fails.
		if (specialAdTypes.contains(type) && !TextUtils.isEmpty(adMaterial.getContent())) {
			adView = new ImageContentView(context);
		} else if ((videoAdTypes.contains(type) || type.equalsIgnoreCase("html"))
				&& !TextUtils.isEmpty(adMaterial.getUrl())) {
			MediaContentView view = new MediaContentView(context);
			view.setViewParams(viewParams);
			// A duration of 0, which a missing key gives, leaves the view's own duration.
			if (adMaterial.getDuration() > 0) {
				view.setDuration(adMaterial.getDuration());
			}
			adView = view;
		} else {
			return failed();
		}
		adView.setAdMaterial(adMaterial);
		adView.setAdActionListener(actionListener);
		adView.setTouchListener(touchListener);
		adView.setCloseListener(closeListener);
		adView.setVideoStateListener(stateListener);
		if (videoListener != null) {
			videoListener.onAdReady(adView);
		}
		// Returning true marks the message handled, so the Handler does nothing more with it.
		return true;
	}

	/**
	 * tells the listener, if any, that no ad is shown
	 */
	boolean failed() {
		if (videoListener != null) {
			videoListener.onAdFailed();
		}
		return true;
	}

	@Override
	public void resume() {
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	public void pause() {
		if (adView != null) {
			adView.pause();
		}
	}
}
