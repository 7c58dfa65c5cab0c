/*
 * Turns ad view events into tracked actions on the owning video view. Show, click, repeated click
 * and auto close each record an action, and a show also stamps showTime, which touch handling
 * later subtracts to get the press delay.
 */
package cn.com.qualezo.sdk.show.video;

import cn.com.qualezo.sdk.core.track.ActionType;

/**
 * ad view event listener
 *
 */
final class AdEventListener implements cn.com.qualezo.sdk.show.listener.AdEventListener {

	final VideoAdView owner;

	AdEventListener(VideoAdView owner){
		this.owner = owner;
	}
	
	/**
	 * on ad click
	 */
	@Override
	public final void onAdClick() {
		owner.recordAction(ActionType.Click);
	}

	/**
	 * on ad show
	 */
	@Override
	public final void onAdShow() {
		owner.recordAction(ActionType.Show);
		owner.showTime = System.currentTimeMillis();
	}

	/*
	 * (non-Javadoc)
	 * @see cn.com.qualezo.sdk.show.listener.AdEventListener#onAdClickAgain()
	 */
	@Override
	public final void onAdClickAgain() {
		// A repeated click is recorded as a plain click, so tracking cannot tell it from the first
		// one.
		owner.recordAction(ActionType.Click);
	}

	/*
	 * (non-Javadoc)
	 * @see cn.com.qualezo.sdk.show.listener.AdEventListener#onAutoClose()
	 */
	@Override
	public final void onAutoClose() {
		owner.recordAction(ActionType.AutoClose);
	}

}
