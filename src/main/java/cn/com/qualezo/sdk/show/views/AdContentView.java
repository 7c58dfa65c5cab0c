/*
 * Base FrameLayout for ad content, holding the material and up to seven listeners set by its
 * owner. Subclasses override resume and pause, call addCloseButton for a top-right close control,
 * and call reportShow on the main thread when content first appears; reportShow fires at most once
 * per view. Touches are copied to the touch listener before any child sees them.
 */
package cn.com.qualezo.sdk.show.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import cn.com.qualezo.sdk.core.model.AdMaterial;
import cn.com.qualezo.sdk.show.listener.AdActionListener;
import cn.com.qualezo.sdk.show.listener.AdEventListener;
import cn.com.qualezo.sdk.show.listener.CloseListener;
import cn.com.qualezo.sdk.show.listener.TouchListener;
import cn.com.qualezo.sdk.show.listener.VideoPlayerListener;
import cn.com.qualezo.sdk.show.listener.VideoStateListener;

/**
 * the view an ad is shown in; every touch on it reaches the touch listener first
 */
public class AdContentView extends FrameLayout {

	protected AdMaterial adMaterial;
	protected AdEventListener adEventListener;
	protected TouchListener touchListener;
	protected VideoPlayerListener videoPlayerListener;
	protected CloseListener closeListener;
	protected AdActionListener adActionListener;
	protected VideoStateListener videoStateListener;
	/** runs the view's work on the main thread, attached or not */
	final Handler handler = new Handler(Looper.getMainLooper());
	/** the close control */
	Button closeButton;
	/**
	 * Guards reportShow so later shows of the same view report nothing.
	 */
	private boolean shown;

	public AdContentView(Context context) {
		super(context);
	}

	public void setAdMaterial(AdMaterial adMaterial) {
		this.adMaterial = adMaterial;
	}

	public void setAdEventListener(AdEventListener listener) {
		this.adEventListener = listener;
	}

	public void setTouchListener(TouchListener listener) {
		this.touchListener = listener;
	}

	public void setVideoPlayerListener(VideoPlayerListener listener) {
		this.videoPlayerListener = listener;
	}

	public void setCloseListener(CloseListener listener) {
		this.closeListener = listener;
	}

	public void setAdActionListener(AdActionListener listener) {
		this.adActionListener = listener;
	}

	public void setVideoStateListener(VideoStateListener listener) {
		this.videoStateListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (touchListener != null) {
			// Called for every event, including ones a child then consumes; the listener's return
			// value does not change dispatch.
			touchListener.onTouch(event);
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * sets the view's size
	 */
	public void resize(int width, int height) {
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params == null) {
			// Without params yet, FrameLayout.LayoutParams are created; e.g. resize(640, 360) on a
			// fresh view sets both sizes and requests a layout.
			params = new LayoutParams(width, height);
		}
		params.width = width;
		params.height = height;
		setLayoutParams(params);
	}

	/**
	 * No-ops here; RichMediaAdView reaches them through its content view's resume and pause.
	 */
	public void resume() {
	}

	public void pause() {
	}

	/**
	 * reports the first show to the listeners that are set
	 */
	void reportShow() {
		if (shown) {
			return;
		}
		shown = true;
		if (adEventListener != null) {
			adEventListener.onAdShow();
		}
		if (adActionListener != null) {
			adActionListener.onShow();
		}
	}

	/**
	 * adds the close control at the top right; it tells the player listener, then the close listener
	 */
	void addCloseButton() {
		closeButton = new Button(getContext());
		closeButton.setText("X");
		closeButton.setOnClickListener(v -> {
			if (videoPlayerListener != null) {
				videoPlayerListener.onVideoClose();
			}
			if (closeListener != null) {
				closeListener.onClose();
			}
		});
		// Later children draw on top in a FrameLayout, so calling this after adding content keeps
		// the button visible above it.
		addView(closeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.RIGHT));
	}
}
