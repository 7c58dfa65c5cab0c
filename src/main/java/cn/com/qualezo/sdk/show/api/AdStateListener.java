package cn.com.qualezo.sdk.show.api;

/**
 * state of a pause ad
 */
public interface AdStateListener {
}
