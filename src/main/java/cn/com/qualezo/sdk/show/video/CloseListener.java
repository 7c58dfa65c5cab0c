/*
 * On close, reports an auto-close event and then tells the app's video listener, skipping
 * whichever listener of the rich media owner is unset.
 */
package cn.com.qualezo.sdk.show.video;

/**
 * the listener for close ad view
 *
 */
final class CloseListener implements cn.com.qualezo.sdk.show.listener.CloseListener {

	final RichMediaAdView owner;

	CloseListener(RichMediaAdView owner){
		this.owner = owner;
	}
	
	/*
	 * (non-Javadoc)
	 * @see cn.com.qualezo.sdk.show.listener.CloseListener#onClose()
	 */
	@Override
	public final void onClose() {
		if (owner.eventListener != null) {
			owner.eventListener.onAutoClose();
		}
		if (owner.videoListener != null) {
			owner.videoListener.onClose();
		}
	}
	
}
