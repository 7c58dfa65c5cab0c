package cn.com.qualezo.sdk.show.video;

import android.view.MotionEvent;

/**
 * the listener for touch the ad view
 *
 */
final class TouchListener implements cn.com.qualezo.sdk.show.listener.TouchListener {

	final RichMediaAdView owner;

	TouchListener(RichMediaAdView owner){
		this.owner = owner;
	}
	
	/*
	 * (non-Javadoc)
	 * @see cn.com.qualezo.sdk.show.listener.TouchListener#onTouch(android.view.MotionEvent)
	 */
	@Override
	public final boolean onTouch(MotionEvent event) {
		// Only press and release are handled; move and cancel events pass through untouched.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// video touch listener
			if (owner.videoListener != null) {
				owner.videoListener.onTouch();
			}
			// set xy start position
			String position = event.getX() + "," + event.getY();
			// time
			String time = String.valueOf(System.currentTimeMillis() - owner.showTime);
			// Press time is milliseconds since the last show, e.g. shown at 1000 and pressed at
			// 3500 gives "2500".
			owner.trackData.setPressPosition(position);
			owner.trackData.setPressTime(time);
			owner.trackData.setPressX((int)event.getX());
			owner.trackData.setPressY((int)event.getY());
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			owner.trackData.setReleaseX((int)event.getX());
			owner.trackData.setReleaseY((int)event.getY());
			// Only video ad types open the target url on release; other types just record
			// coordinates.
			if (BaseAdView.videoAdTypes.contains(owner.adMaterial.getType())) {
				// open the target url
				owner.openTargetUrl(owner.urlSource.getTargetUrl());
			}
		}
		// return false so onTouch or onClick still get the event
		return false;
	}

}
