package cn.com.qualezo.sdk.show.listener;

/**
 * extra events of an ad view
 */
public interface ExtraListener {
}
