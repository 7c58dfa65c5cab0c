/*
 * Robolectric tests that drive the ad SDK through its public views against a local test backend.
 * They check listener calls, video state, started intents and the requests the server received.
 * recorder builds a dynamic-proxy listener that appends each callback's name plus its first int
 * argument to events, and keeps any View argument in ready, so assertions compare plain string
 * lists. load and hit wait on background work: load until the first callback arrives, and hit
 * until the server has logged a given request line.
 */
package cn.com.qualezo.sdk.show.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

import cn.com.qualezo.sdk.core.track.TrackData;
import cn.com.qualezo.sdk.show.listener.RichMediaListener;
import cn.com.qualezo.sdk.show.listener.VideoListener;
import cn.com.qualezo.sdk.show.video.RichMediaAdView;
import cn.com.qualezo.sdk.show.video.VideoAdView;
import standin.BackendServer;
import standin.TestBackend;

/** The ad SDK's jobs through its public calls, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {
	BackendServer server;
	final Application app = RuntimeEnvironment.getApplication();
	final List<String> events = new ArrayList<>();
	View ready;

	@Before
	public void setUp() throws Exception {
		server = TestBackend.start();
		// Clearing the log means each test only sees its own requests, even when the backend is
		// reused.
		server.received.clear();
	}

	/** a listener that records each call's name and int argument, and keeps the view handed over */
	<T> T recorder(Class<T> type) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
			// Only the first argument is inspected. A call onProgress(3) records "onProgress3",
			// while a call whose first argument is a View records just its name and sets ready.
			if (a != null && a[0] instanceof View) {
				ready = (View) a[0];
			}
			events.add(m.getName() + (a != null && a[0] instanceof Integer ? a[0] : ""));
			return null;
		}));
	}

	VideoAdView load(String placement) {
		events.clear();
		VideoAdView ad = new VideoAdView(app, placement, "key");
		ad.setVideoListener(recorder(VideoListener.class));
		ad.loadAd();
		// Blocks until any callback arrives, so the first one, whether ready or failed, ends the
		// wait.
		TestBackend.waitFor(() -> !events.isEmpty());
		return ad;
	}

	void hit(String request) {
		TestBackend.waitFor(() -> !server.received(request).isEmpty());
	}

	static void touch(View view, int action, int x, int y) {
		// Down time, event time and meta state are all 0; only the action and coordinates matter
		// to these tests.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void videoAdLoadsShowsAndPlays() {
		VideoAdView ad = load("p-preroll");
		MediaContentView view = (MediaContentView) ready;
		ShadowVideoView video = shadowOf(view.videoView);
		assertEquals(server.base + "/media/ad15.mp4", video.getVideoURIString());
		// Loading alone is enough to start the video, without any play call.
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		hit("GET /track/show?p=p-preroll");
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		ad.pause();
		assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
		// The 5 s idle while paused must produce no progress events, showing that the countdown
		// stops along with the video.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		ad.resume();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// 2.5 s of the 3 s played: one second is left
		assertEquals(List.of("onAdReady", "onProgress3", "onProgress2", "onProgress1"), events);
		// This brings played time to 3 s before the completion call, so the final list holds
		// onProgress0 ahead of onPlayEnd.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		ad.resize(320, 180);
		assertEquals(180, view.getLayoutParams().height);
		video.getOnCompletionListener().onCompletion(null);
		view.videoView.performClick();
		assertEquals(List.of("onAdReady", "onProgress3", "onProgress2", "onProgress1", "onProgress0", "onPlayEnd",
				"onVideoClick"), events);
		// Giving the view a parent first shows that onStop detaches it from whatever holds it.
		new FrameLayout(app).addView(view);
		ad.onStop();
		assertNull(view.getParent());
	}

	@Test
	public void aStoppedAdDropsTheAnswerThatComesLate() throws Exception {
		VideoAdView ad = new VideoAdView(app, "p-preroll", "key");
		ad.setVideoListener(recorder(VideoListener.class));
		ad.loadAd();
		ad.onStop();
		// The request still reaches the server after onStop. The sleep and main-looper idle give
		// the late reply time to be posted, and it must still produce no callback.
		hit("GET /ad?placement=p-preroll");
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		assertEquals(List.of(), events);
		// The same view still loads normally after a stop.
		ad.loadAd();
		TestBackend.waitFor(() -> events.contains("onAdReady"));
	}

	@Test
	public void messageHandlerBranches() {
		// Each of these placements must fail with onAdFailed as the only callback; load clears
		// events before each one.
		for (String placement : new String[]{"p-unknown", "p-empty", "p-nourl", "p-flash"}) {
			load(placement);
			assertEquals(List.of("onAdFailed"), events);
		}
		load("p-image");
		assertTrue(ready instanceof ImageContentView);
		hit("GET /track/show?p=p-image");
	}

	@Test
	public void touchOpensTargetAndRecordsClick() {
		load("p-preroll");
		// A single ACTION_DOWN is enough to count as a click and open the in-app browser.
		touch(ready, MotionEvent.ACTION_DOWN, 12, 34);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(MplusBrowserView.class.getName(), intent.getComponent().getClassName());
		// The landing URL gets the touch coordinates and a numeric time, and the click track
		// repeats the same x and y.
		assertTrue(intent.getStringExtra("browserurl").matches(".*/media/landing.html\\?x=12&y=34&t=\\d+"));
		assertEquals(server.base + "/track/download?p=p-preroll", intent.getStringExtra("downloadtrack"));
		hit("GET /track/click?p=p-preroll&x=12&y=34");
		load("p-external");
		touch(ready, MotionEvent.ACTION_DOWN, 5, 6);
		intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK, so the
		// external open must carry it.
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertTrue(intent.getDataString().contains("x=5&y=6"));
		hit("GET /track/click?p=p-external&x=5&y=6");
	}

	@Test
	public void urlMacros() {
		TrackData data = new TrackData();
		data.setPressX(1);
		data.setPressY(2);
		data.setReleaseX(3);
		data.setReleaseY(4);
		data.setPressTime("50");
		data.setPressPosition("1.0,2.0");
		// Each macro is replaced by its matching field: press x and y, release x and y, press time
		// and press position, with numbers written plainly.
		assertEquals("1 2 3 4 50 1.0,2.0", data.resolveUrl("__DOWN_X__ __DOWN_Y__ __UP_X__ __UP_Y__ __TIME__ __POSITION__"));
	}

	@Test
	public void browserPausesAdAndHandsOnDownloads() {
		load("p-preroll");
		ShadowVideoView video = shadowOf(((MediaContentView) ready).videoView);
		touch(ready, MotionEvent.ACTION_DOWN, 1, 1);
		Intent intent = shadowOf(app).getNextStartedActivity();
		// setup runs create, start and resume on the browser built from the captured intent. That
		// pauses the ad video, and destroy below restarts it.
		ActivityController<MplusBrowserView> browser = Robolectric.buildActivity(MplusBrowserView.class, intent).setup();
		assertEquals(intent.getStringExtra("browserurl"), shadowOf(browser.get().webView).getLastLoadedUrl());
		assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
		String apk = server.base + "/media/app.apk";
		// A download started in the browser is handed on as a new activity whose data is the apk
		// URL, and the download track from the intent is hit.
		shadowOf(browser.get().webView).getDownloadListener().onDownloadStart(apk, "", "", "", 16);
		assertEquals(apk, shadowOf(app).getNextStartedActivity().getDataString());
		hit("GET /track/download?p=p-preroll");
		browser.destroy();
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}

	@Test
	public void richMediaReportsActionsCloseAndState() {
		RichMediaAdView ad = new RichMediaAdView(app, "p-html", "key");
		ad.setRichMediaListener(recorder(RichMediaListener.class));
		ad.loadAd();
		TestBackend.waitFor(() -> ready != null);
		android.webkit.WebView web = ((MediaContentView) ready).webView;
		assertEquals(server.base + "/media/ad.html", shadowOf(web).getLastLoadedUrl());
		WebViewClient client = shadowOf(web).getWebViewClient();
		// Finishing the page load is what triggers the show track for rich media.
		client.onPageFinished(web, "");
		hit("GET /track/show?p=p-html");
		// A tel: link is consumed (returns true), sends a call track and starts an activity with
		// the same URI.
		assertTrue(client.shouldOverrideUrlLoading(web, "tel:10086"));
		hit("GET /track/call?p=p-html");
		assertEquals("tel:10086", shadowOf(app).getNextStartedActivity().getDataString());
		client.shouldOverrideUrlLoading(web, "mraid://close");
		assertEquals(List.of("onAdReady", "onClose"), events);
		events.clear();
		ad = new RichMediaAdView(app, "p-preroll", "key");
		ad.setRichMediaListener(recorder(RichMediaListener.class));
		ad.loadAd();
		TestBackend.waitFor(() -> events.contains("onPlay"));
		ad.pause();
		// Down at 7,8 then up at 9,9: the click track carries only the down coordinates, and the
		// listener sees one onTouch.
		touch(ready, MotionEvent.ACTION_DOWN, 7, 8);
		touch(ready, MotionEvent.ACTION_UP, 9, 9);
		assertEquals(MplusBrowserView.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		hit("GET /track/click?p=p-preroll&x=7&y=8");
		assertEquals(List.of("onAdReady", "onPlay", "onPause", "onTouch"), events);
	}
}
