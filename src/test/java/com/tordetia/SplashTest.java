/*
 * Tests XDSplashView for each source order and the CS banner, recording the listener's callbacks
 * in order in events. Each test sets the ad config before building the view on an AboutActivity.
 * Timing, clicks and the stub server's request log then show the show, click and dismiss sequence
 * and the reports sent. The GDT, CS and no-source cases call back synchronously, so they assert
 * without waiting; the API ad is fetched over HTTP and needs waitFor.
 */
package com.tordetia;

import static com.music.kuxuanmusic.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.music.kuxuanmusic.TestSupport;
import com.music.kuxuanmusic.activity.AboutActivity;
import com.tordetia.c.AdApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * Callback names in arrival order; the tests compare whole lists, so an extra or repeated
     * callback fails them.
     */
    private final List<String> events = new ArrayList<>();
    private final SplashListener listener = new SplashListener() {
        @Override
        public void onNoAD(String code, String msg) {
            events.add("noad " + code);
        }

        @Override
        public void onADShow() {
            events.add("show");
        }

        @Override
        public void onADClicked() {
            events.add("clicked");
        }

        @Override
        public void onADDismissed() {
            events.add("dismissed");
        }
    };
    private String base;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        base = TestSupport.serve();
        activity = Robolectric.setupActivity(AboutActivity.class);
    }

    private XDSplashView splash(String... config) {
        // The config is set before the view is built, so the view sees this test's settings.
        TestSupport.config(config);
        XDSplashView splash = new XDSplashView(activity, listener);
        activity.setContentView(splash);
        return splash;
    }

    @Test
    public void apiAdShowsWithCountdownAndLogoThenDismisses() throws Exception {
        XDSplashView splash = splash("splashrequestorder", "2");
        waitFor(() -> events.contains("show"));
        // Three children: the ad, the countdown text at index 1, and a logo.
        assertEquals(3, splash.getChildCount());
        assertEquals("4 秒", ((TextView) splash.getChildAt(1)).getText().toString());
        waitFor(() -> StubServer.requests.contains("GET /ad/feedback?adid=9001&cache=0&source=2")
                && StubServer.requests.contains("GET /track/show?ad=9001")
                && StubServer.requests.contains("GET /track/event?ad=9001&event=1&x=0&y=0"));
        // Moving the looper clock 5 s on runs the countdown out, which dismisses the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(List.of("show", "dismissed"), events);
    }

    @Test
    public void clickOnApiAdOpensItsUrlAndFinishes() throws Exception {
        XDSplashView splash = splash("splashrequestorder", "2");
        waitFor(() -> events.contains("show"));
        // Child 0 is the ad; a tap reports clicked then dismissed, finishes the activity and opens
        // the landing URL.
        splash.getChildAt(0).performClick();
        assertEquals(List.of("show", "clicked", "dismissed"), events);
        assertTrue(activity.isFinishing());
        assertEquals(base + "/landing/9001", shadowOf(activity).getNextStartedActivity().getDataString());
        waitFor(() -> StubServer.requests.contains("GET /track/event?ad=9001&event=2&x=0&y=0"));
    }

    @Test
    public void noApiAdsReportsNoAd() throws Exception {
        // No data file exists under /ad/none, so the stub answers 200 with an empty body; the view
        // reports no ad with code 1. serve in the next setUp restores the endpoint.
        AdApi.endpoint = base + "/ad/none";
        splash("splashrequestorder", "2");
        waitFor(() -> !events.isEmpty());
        assertEquals(List.of("noad 1"), events);
    }

    @Test
    public void chainWithoutUsableSourceDismisses() {
        // Neither source has its ids configured, so the chain ends at once with only a dismiss and
        // no show.
        splash("splashrequestorder", "1,3");
        assertEquals(List.of("dismissed"), events);
    }

    @Test
    public void gdtAdShowsInTheSplashView() throws Exception {
        XDSplashView splash = splash("splashrequestorder", "1", "gdt_appid", "1101", "gdt_splashpid", "8001");
        assertEquals(List.of("show"), events);
        assertEquals("GDT 广告 8001", ((TextView) splash.getChildAt(0)).getText().toString());
        waitFor(() -> StubServer.requests.contains("GET /ad/feedback?kind=8&action=0&source=2&duration=0"));
    }

    @Test
    public void malformedGdtPlacementReportsNoAd() {
        splash("splashrequestorder", "1", "gdt_appid", "1101", "gdt_splashpid", "x");
        // A non-numeric placement makes the GDT SDK report error 4001, which is passed on as the
        // no-ad code.
        assertEquals(List.of("noad 4001"), events);
    }

    @Test
    public void csSplashCoversTheActivityUntilTapped() {
        splash("splashrequestorder", "3", "bd_appid", "5001", "bd_splashpid", "7001");
        assertEquals(List.of("show"), events);
        // inspect is true while the CS splash covers the activity as the decor's last child;
        // tapping it dismisses it and inspect turns false.
        assertTrue(XDAPI.inspect());
        FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
        decor.getChildAt(decor.getChildCount() - 1).performClick();
        assertEquals(List.of("show", "clicked", "dismissed"), events);
        assertFalse(XDAPI.inspect());
    }

    @Test
    public void bannerFillsItsContainer() {
        FrameLayout container = new FrameLayout(activity);
        CsAdLoader.requestBanner(activity, container, "5001", "7002");
        // The banner is placed into the given container as its first child.
        assertEquals("CS banner 广告 7002", ((TextView) container.getChildAt(0)).getText().toString());
    }
}
