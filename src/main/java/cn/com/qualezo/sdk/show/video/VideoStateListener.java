package cn.com.qualezo.sdk.show.video;

/**
 * forwards state changes of the ad view to its listener
 *
 */
final class VideoStateListener implements cn.com.qualezo.sdk.show.listener.VideoStateListener {

	final RichMediaAdView owner;

	VideoStateListener(RichMediaAdView owner){
		this.owner = owner;
	}
	
	/*
	 * (non-Javadoc)
	 * @see cn.com.qualezo.sdk.show.listener.VideoStateListener#onPlay()
	 */
	@Override
	public final void onPlay() {
		// Every callback does nothing when no listener is set on the owner. The field is read on
		// each call, so a listener set later takes effect at once.
		if (owner.videoListener != null) {
			owner.videoListener.onPlay();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see cn.com.qualezo.sdk.show.listener.VideoStateListener#onPause()
	 */
	@Override
	public final void onPause() {
		if (owner.videoListener != null) {
			owner.videoListener.onPause();
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see cn.com.qualezo.sdk.show.listener.VideoStateListener#onIdle()
	 */
	@Override
	public final void onIdle() {
		// the rich media listener has no idle event
	}
	
}
