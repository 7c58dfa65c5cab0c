/*
 * Relays player events from the content view, and from the SDK browser, which also receives this
 * object, back to the owning video view. Resume and pause act on the owner's current ad view.
 * Progress, end, click and close are passed to the app's video listener when one is set.
 */
package cn.com.qualezo.sdk.show.video;

/**
 * the listener to resume or pause html
 *
 */
final class VideoPlayerListener implements cn.com.qualezo.sdk.show.listener.VideoPlayerListener {

	final VideoAdView owner;

	VideoPlayerListener(VideoAdView owner){
		this.owner = owner;
	}
	
	/* (non-Javadoc)
	 * @see cn.com.qualezo.sdk.show.listener.VideoPlayerListener#resume()
	 */
	@Override
	public final void resume() {
	    // Checked on each call because the player may report before an ad view has been built.
	    if (owner.adView != null) {
		owner.adView.resume();
	    }
	}

	/* (non-Javadoc)
	 * @see cn.com.qualezo.sdk.show.listener.VideoPlayerListener#onProgress(int)
	 */
	@Override
	public final void onProgress(int second) {
		if (owner.videoListener != null) {
			owner.videoListener.onProgress(second);
		}
	}

	/* (non-Javadoc)
	 * @see cn.com.qualezo.sdk.show.listener.VideoPlayerListener#pause()
	 */
	@Override
	public final void pause() {
	    if (owner.adView != null) {
		owner.adView.pause();
	    }
	}

	/* (non-Javadoc)
	 * @see cn.com.qualezo.sdk.show.listener.VideoPlayerListener#onPlayEnd()
	 */
	@Override
	public final void onPlayEnd() {
		if (owner.videoListener != null) {
			owner.videoListener.onPlayEnd();
		}
	}
	
	/* (non-Javadoc)
	 * @see cn.com.qualezo.sdk.show.listener.VideoPlayerListener#onVideoClick()
	 */
	@Override
	public final void onVideoClick() {
		if (owner.videoListener != null) {
			owner.videoListener.onVideoClick();
		}
	}
	
	/* (non-Javadoc)
	 * @see cn.com.qualezo.sdk.show.listener.VideoPlayerListener#onVideoClose()
	 */
	@Override
	public final void onVideoClose() {
		if (owner.videoListener != null) {
			owner.videoListener.onVideoClose();
		}
	}

}
