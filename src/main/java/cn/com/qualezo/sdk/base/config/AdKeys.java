package cn.com.qualezo.sdk.base.config;

/**
 * the keys of the player's ad-id list
 */
public final class AdKeys {

	/** the pre-roll placement */
	public static final String PRE_ROLL = "preroll";

	/** the pause placement */
	public static final String PAUSE = "pause";
}
