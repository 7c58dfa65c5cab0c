/*
 * Handles a press on a video ad. It tells the app about the touch, fills the owner's track data
 * with the press point and delay, then opens the resolved target URL either in an external viewer
 * or in the SDK's browser activity. A click is reported once the activity starts. Only ACTION_DOWN
 * is acted on, and the method returns false so the view's other touch and click handling still
 * runs.
 */
package cn.com.qualezo.sdk.show.video;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;

import cn.com.qualezo.sdk.show.views.MplusBrowserView;
import cn.com.qualezo.sdk.util.Logger;

/**
 * the listener for touch the ad view
 *
 */
final class VideoTouchListener implements cn.com.qualezo.sdk.show.listener.TouchListener {

	final VideoAdView owner;

	VideoTouchListener(VideoAdView owner){
		this.owner = owner;
	}
	
	/*
	 * (non-Javadoc)
	 * @see cn.com.qualezo.sdk.show.listener.TouchListener#onTouch(android.view.MotionEvent)
	 */
	@Override
	public final boolean onTouch(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// video touch listener
			if (owner.videoListener != null) {
				owner.videoListener.onAdTouch();
			}
			// set xy start position
			String position = event.getX() + "," + event.getY();
			// time
			String time = String.valueOf(System.currentTimeMillis() - owner.showTime);
			owner.trackData.setPressPosition(position);
			owner.trackData.setPressTime(time);
			owner.trackData.setPressX((int)event.getX());
			owner.trackData.setPressY((int)event.getY());
			// Release coordinates are taken from the down event too, so they match the press
			// point.
			owner.trackData.setReleaseX((int)event.getX());
			owner.trackData.setReleaseY((int)event.getY());
		
			// get target url 
			String targetUrl = owner.urlSource.getTargetUrl();
			// An empty URL or a missing context skips opening, and no click is reported.
			if (targetUrl.length() > 0 && owner.context != null) {
				try {
					targetUrl = owner.resolveUrl(targetUrl);
					if (owner.urlSource.opensExternally()) {
						// open the url outside the sdk
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						Uri uri = Uri.parse(targetUrl);
						intent.setData(uri);
						// Needed when the context is not an Activity, since Android will not start
						// an activity from such a context without a new task.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						owner.context.startActivity(intent);
						if (owner.eventListener != null) {
							owner.eventListener.onAdClick();
						}
					} else {
						Uri uri = Uri.parse(targetUrl);
						// These are handed over through static setters rather than the intent, so
						// they are set before the activity starts.
						MplusBrowserView.setVideoPlayerListener(owner.playerListener);
						MplusBrowserView.setUrlSource(owner.urlSource);
						Intent i = new Intent();
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Bundle bundle = new Bundle();
						bundle.putString("browserurl", targetUrl);
						bundle.putBoolean("istransparent", owner.adMaterial.isTransparent());
						if (owner.downloadTrack != null) {
							bundle.putString("downloadtrack", owner.downloadTrack);
						}
						i.putExtras(bundle);
						i.setClass(owner.context, MplusBrowserView.class);
						owner.context.startActivity(i);
						if (owner.eventListener != null) {
							owner.eventListener.onAdClick();
						}
					}
				} catch (Exception e) {
					// Any failure while resolving or starting, such as no activity handling the
					// URL, is only logged and no click is reported.
					Logger.error("video onClick targetUrl is error "
							+ " or AdBrowserView is not in AdBrowserView");
				}
			}
		}
		// return false so onTouch or onClick still get the event
		return false;
	}

}
