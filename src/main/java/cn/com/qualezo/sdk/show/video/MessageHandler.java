/*
 * Builds the ad content view from a loaded-ad message and reports the outcome to the app's video
 * listener. A message with what 1 carries the ad type and material list in its bundle, and the
 * first material picks either an image view or a media view. That view is wired to the owner's
 * event, touch, player and close listeners before onAdReady is called, and any missing piece
 * reports onAdFailed instead. A message with what 2 reports failure directly.
 */
package cn.com.qualezo.sdk.show.video;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import cn.com.qualezo.sdk.core.model.AdMaterial;
import cn.com.qualezo.sdk.core.util.CheckUtils;
import cn.com.qualezo.sdk.show.views.AdContentView;
import cn.com.qualezo.sdk.show.views.ImageContentView;
import cn.com.qualezo.sdk.show.views.MediaContentView;

final class MessageHandler extends Handler {

	final VideoAdView owner;

	MessageHandler(VideoAdView owner){
		this.owner = owner;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		if(msg == null){
			return;
		}
		// Reset before any branching, so failure paths and unknown what codes leave the owner with
		// an empty plain content view rather than an earlier one.
		owner.adView = new AdContentView(owner.context);
		if(msg.what == 1){
			Bundle data = msg.getData();
			String adType =  data.getString("ad_type");
			List<AdMaterial> materials = (ArrayList<AdMaterial>) data
					.getSerializable("ad_material");
			if (CheckUtils.isEmpty(materials)
					|| CheckUtils.isEmpty(adType)) {
				if (owner.videoListener != null) {
					owner.videoListener.onAdFailed();
				}
				return;
			}
			
			// Only the first material is shown; any further entries in the list are ignored.
			owner.adMaterial = materials.get(0);
			if (owner.adMaterial == null) {
				if (owner.videoListener != null) {
					owner.videoListener.onAdFailed();
				}
				return;
			}
			
			// An image type with empty content is not shown as an image; it falls to the next
			// branch and fails unless its type is also a video type or html.
			final boolean isImageType = BaseAdView.specialAdTypes.contains(owner.adMaterial
					.getType());
			boolean isHasContent = !TextUtils.isEmpty(owner.adMaterial.getContent());
			if (isImageType && isHasContent) {
				// show image
				owner.adView = new ImageContentView(owner.context);
				owner.adView.setAdMaterial(owner.adMaterial);
				owner.adView.setAdEventListener(owner.eventListener);
				owner.adView.setTouchListener(owner.touchListener);
				owner.adView.setVideoPlayerListener(owner.playerListener);
				owner.adView.setCloseListener(owner.closeListener);
				if (owner.videoListener != null) {
					owner.videoListener.onAdReady(owner.adView);
				}
			} else if((BaseAdView.videoAdTypes.contains(owner.adMaterial
							.getType()))
							|| owner.adMaterial
									.getType()
									.equalsIgnoreCase(
											"html")){
				if (!TextUtils.isEmpty(owner.adMaterial.getUrl())) {
					// show video or html
					owner.adView = new MediaContentView(owner.context);
					((MediaContentView) owner.adView)
					.setViewParams(owner.viewParams);
					// A duration of zero or less is not passed on, so the media view keeps
					// whatever duration it already had.
					if (owner.adMaterial.getDuration() > 0) {
						((MediaContentView) owner.adView)
						.setDuration(owner.adMaterial.getDuration());
					}
					owner.adView.setAdMaterial(owner.adMaterial);
					owner.adView.setAdEventListener(owner.eventListener);
					owner.adView.setTouchListener(owner.touchListener);
					owner.adView.setVideoPlayerListener(owner.playerListener);
					owner.adView.setCloseListener(owner.closeListener);
					if (owner.videoListener != null) {
						owner.videoListener.onAdReady(owner.adView);
					}
				}  else {
					// no url to show
					if (owner.videoListener != null) {
						owner.videoListener.onAdFailed();
					}
				}
			} else {
				// unsupported material type
				if (owner.videoListener != null) {
					owner.videoListener.onAdFailed();
				}
			}
		} else if(msg.what == 2){
			if (owner.videoListener != null) {
				owner.videoListener.onAdFailed();
			}
		}
	}
	
}
