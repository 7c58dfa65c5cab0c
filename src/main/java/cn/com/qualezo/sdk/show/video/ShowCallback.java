package cn.com.qualezo.sdk.show.video;

/**
 * <br>
 * show callback, when call ready, show the ad view
 *
 */
final class ShowCallback implements cn.com.qualezo.sdk.show.callback.ShowCallbackListener{

	final VideoAdView owner;

	ShowCallback(VideoAdView owner){
		this.owner = owner;
	}
	
	/*
	 * (non-Javadoc)
	 * @see cn.com.qualezo.sdk.show.callback.ShowCallbackListener#onShowReady()
	 */
	@Override
	public final void onShowReady() {
		// When autoShow is off, the ready ad waits until showAd is called elsewhere.
		if (owner.autoShow) {
			owner.showAd();
		}
	}
	
}
