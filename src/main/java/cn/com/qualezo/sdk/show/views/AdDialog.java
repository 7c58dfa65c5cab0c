/*
 * A Dialog subclass with only the context constructor.
 */
package cn.com.qualezo.sdk.show.views;

import android.app.Dialog;
import android.content.Context;

/**
 * a dialog that holds an ad view
 */
public final class AdDialog extends Dialog {

	public AdDialog(Context context) {
		super(context);
	}
}
