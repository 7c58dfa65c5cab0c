package cn.com.qualezo.sdk.show.event;

/**
 * a listener without events
 */
public interface EmptyListener {
}
