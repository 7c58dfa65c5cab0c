package cn.com.qualezo.sdk.show.video;

import android.content.Context;

import cn.com.qualezo.sdk.core.model.AdMaterial;
import cn.com.qualezo.sdk.core.model.ShowType;
import cn.com.qualezo.sdk.show.listener.RichMediaListener;
import cn.com.qualezo.sdk.show.views.AdContentView;

/**
 * the rich media ad view
 *
 */
public final class RichMediaAdView extends BaseAdView {

	cn.com.qualezo.sdk.show.listener.AdEventListener eventListener;
	RichMediaListener videoListener;
	AdMaterial adMaterial;
	AdContentView adView;

	public RichMediaAdView(Context context, String placementId, String appKey) {
		super(context, placementId, appKey, ShowType.RICH_MEDIA);
	}

	/**
	 * set the rich media listener
	 */
	public void setRichMediaListener(RichMediaListener listener) {
		this.videoListener = listener;
	}

	@Override
	public void resume() {
		if (adView != null) {
			adView.resume();
		}
	}
}
