package cn.com.qualezo.sdk.show.video;

import cn.com.qualezo.sdk.core.track.ActionType;

/**
 * ad view action listener
 *
 */
final class AdActionListener implements cn.com.qualezo.sdk.show.listener.AdActionListener {

	/**
	 * Each callback records one action type on the owner; only onShow changes any other state.
	 */
	final RichMediaAdView owner;
	
	AdActionListener(RichMediaAdView owner){
		this.owner = owner;
	}

	/**
	 * on ad show
	 */
	@Override
	public final void onShow() {
		// showTime is the base that press times are measured from, in milliseconds, so it is set
		// right after the show is recorded.
		owner.recordAction(ActionType.Show);
		// init show ad time
		owner.showTime = System.currentTimeMillis();
	}

	/**
	 * on ad click
	 */
	@Override
	public final void onClick() {
		owner.recordAction(ActionType.Click);
	}
	
	/**
	 * on ad call
	 */
	@Override
	public final void onCall() {
		owner.recordAction(ActionType.Call);
	}

	/**
	 * on ad email
	 */
	@Override
	public final void onEmail() {
		owner.recordAction(ActionType.Email);
	}

	/**
	 * on ad sms
	 */
	@Override
	public final void onSms() {
		owner.recordAction(ActionType.Sms);
	}

	/**
	 * on ad OpenVideo
	 */
	@Override
	public final void onOpenVideo() {
		owner.recordAction(ActionType.OpenVideo);
	}
	
	/**
	 * on ad CreatCalendar
	 */
	@Override
	public final void onCreateCalendar() {
		owner.recordAction(ActionType.CreatCalendar);
	}
	
	/**
	 * on CustomClose
	 */
	@Override
	public final void onCustomClose() {
		owner.recordAction(ActionType.CustomClose);
	}
	
	/**
	 * on StorePicture
	 */
	@Override
	public final void onStorePicture() {
		owner.recordAction(ActionType.StorePicture);
	}
	
}
