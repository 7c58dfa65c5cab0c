/*
 * RelativeLayout subclass with only a context constructor; it adds no layout behaviour of its own.
 */
package com.lanvezo.app.view;

import android.content.Context;
import android.widget.RelativeLayout;

// 居中放置视频视图的布局
final class CenterLayout extends RelativeLayout {
    CenterLayout(Context context) {
        super(context);
    }
}
