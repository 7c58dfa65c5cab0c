/*
 * AdContentView passes it every touch before normal dispatch and ignores the returned value.
 */
package cn.com.qualezo.sdk.show.listener;

import android.view.MotionEvent;

/**
 * touches on an ad view
 */
public interface TouchListener {
	boolean onTouch(MotionEvent event);
}
