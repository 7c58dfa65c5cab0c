/*
 * Records one press and release and substitutes them into url macros before a url is tracked or
 * opened; BaseAdView keeps one per ad view.
 */
package cn.com.qualezo.sdk.core.track;

/**
 * where and when an ad was pressed and released, filled into tracking and target urls
 */
public final class TrackData {

	private String pressPosition = "";
	private String pressTime = "";
	private int pressX;
	private int pressY;
	private int releaseX;
	private int releaseY;

	public void setPressPosition(String pressPosition) {
		this.pressPosition = pressPosition;
	}

	public void setPressTime(String pressTime) {
		this.pressTime = pressTime;
	}

	public void setPressX(int pressX) {
		this.pressX = pressX;
	}

	public void setPressY(int pressY) {
		this.pressY = pressY;
	}

	public void setReleaseX(int releaseX) {
		this.releaseX = releaseX;
	}

	public void setReleaseY(int releaseY) {
		this.releaseY = releaseY;
	}

	/**
	 * replaces the url's macros with the recorded press and release
	 */
	public String resolveUrl(String url) {
		// Replaces every occurrence, in this order; e.g. pressX 12 turns c?x=__DOWN_X__&t=__TIME__
		// into c?x=12&t= while pressTime is still empty. pressTime and pressPosition must not be
		// null, since String.replace throws on a null replacement.
		return url.replace("__DOWN_X__", String.valueOf(pressX))
				.replace("__DOWN_Y__", String.valueOf(pressY))
				.replace("__UP_X__", String.valueOf(releaseX))
				.replace("__UP_Y__", String.valueOf(releaseY))
				.replace("__TIME__", pressTime)
				.replace("__POSITION__", pressPosition);
	}
}
