/*
 * Scripted walk through the app under Robolectric that prints what each step shows instead of
 * asserting. It starts the stub server on the fixed port 8765 rather than through
 * TestSupport.serve, so the hard-coded mp3 URL and the app's own settings must agree with that
 * port. The walk runs through the about screen, a song list, a tapped song, an interstitial closed
 * by back presses, an album, and three splash configurations. It waits on background work with
 * TestSupport.waitFor, which fails after 10 s.
 */
package com.music.kuxuanmusic;

import static com.music.kuxuanmusic.TestSupport.open;
import static com.music.kuxuanmusic.TestSupport.pressBack;
import static com.music.kuxuanmusic.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.music.kuxuanmusic.activity.AboutActivity;
import com.music.kuxuanmusic.activity.MusicListBySLActivity;
import com.music.kuxuanmusic.activity.MusicNewDetailActivity;
import com.music.kuxuanmusic.model.MusicBySl;
import com.tordetia.CsAdLoader;
import com.tordetia.SplashListener;
import com.tordetia.XDAPI;
import com.tordetia.XDSplashView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

/**
 * The README's start: the app's screens and the ad library under Robolectric, against the stub
 * server on the port that the app's settings name.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws Exception {
        // HttpServer.create throws if port 8765 is already taken, so this test cannot share the
        // machine with another run of itself.
        StubServer.start(8765);
        Activity about = Robolectric.setupActivity(AboutActivity.class);
        System.out.println("About: " + ((TextView) about.findViewById(R.id.tv_aboat)).getText());

        // open returns the started list screen; show waits until its adapter has rows, prints them
        // and hands back the ListView.
        ListView songs = show(open(MusicListBySLActivity.class, c -> MusicListBySLActivity.startActivity(c, "1", "热歌榜")));

        String url = "http://localhost:8765/mp3/102.mp3";
        // ShadowMediaPlayer only accepts data sources it has media info for; this entry makes the
        // URL 1000 ms long and prepared with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // One-element array so the create listener lambda can store the player it sees.
        MediaPlayer[] player = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = mediaPlayer);
        // Position 1 is the second row, which is why the output says "row 2".
        songs.performItemClick(null, 1, 1);
        waitFor(() -> player[0] != null && player[0].isPlaying());
        boolean right = shadowOf(player[0]).getDataSource().equals(DataSource.toDataSource(url));
        System.out.println("Tapped row 2, MediaPlayer playing " + (right ? url : "another song"));

        // The list's context is the activity that show received, which is needed for its window
        // and for back presses.
        Activity screen = (Activity) songs.getContext();
        CsAdLoader.requestInterstitial(screen, "5001", "7003");
        ViewGroup decor = (ViewGroup) screen.getWindow().getDecorView();
        // The interstitial is added as a new last child of the decor view, so that child is the
        // one described.
        System.out.println("Interstitial: " + describe(decor.getChildAt(decor.getChildCount() - 1))
                + "over the screen, XDAPI.inspect() " + XDAPI.inspect());
        // The first back press removes the interstitial and leaves the screen open; the second
        // finishes it, as the two printed isFinishing values show.
        pressBack(screen);
        System.out.println("Back: XDAPI.inspect() " + XDAPI.inspect() + ", screen closing " + screen.isFinishing());
        pressBack(screen);
        System.out.println("Back again: screen closing " + screen.isFinishing());

        show(open(MusicNewDetailActivity.class, c -> MusicNewDetailActivity.startActivity(c, "10", "叶惠美")));

        // Order 2 uses the API ad from the stub server; orders 1 and 3 need the GDT and CS ids
        // that follow as key/value pairs.
        splash("splashrequestorder", "2");
        splash("splashrequestorder", "1", "gdt_appid", "1101", "gdt_splashpid", "8001");
        splash("splashrequestorder", "3", "bd_appid", "5001", "bd_splashpid", "7001");
    }

    private static ListView show(Activity screen) throws Exception {
        ListView list = screen.findViewById(R.id.lv_music);
        waitFor(() -> list.getAdapter().getCount() > 0);
        System.out.println(screen.getTitle() + ":");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            MusicBySl song = (MusicBySl) list.getAdapter().getItem(i);
            System.out.println("  " + song.getTitle() + " - " + song.getAuthor() + " [更多]");
        }
        return list;
    }

    /**
     * config holds key/value pairs, so config[1] is the value of the first key, the splash order.
     * If onADShow never fires, waitFor fails after 10 s.
     */
    private static void splash(String... config) throws Exception {
        TestSupport.config(config);
        Activity host = Robolectric.setupActivity(AboutActivity.class);
        boolean[] shown = new boolean[1];
        XDSplashView splash = new XDSplashView(host, new SplashListener() {
            public void onNoAD(String code, String msg) {
                System.out.println("Splash: no ad " + code + " " + msg);
            }

            public void onADShow() {
                shown[0] = true;
            }

            public void onADClicked() {
            }

            public void onADDismissed() {
                System.out.println("Splash dismissed");
            }
        });
        host.setContentView(splash);
        waitFor(() -> shown[0]);
        // The whole decor is described, so an ad laid over the activity (order 3) shows up as well
        // as one inside the splash view.
        System.out.println("Splash, order " + config[1] + ": " + describe(host.getWindow().getDecorView()));
    }

    /**
     * What a view shows, view by view: a text, or "image".
     */
    private static String describe(View view) {
        // Walks the tree depth first. Each non-empty TextView gives "[text] " and each ImageView
        // gives "[image] "; everything else gives nothing. Every entry ends with a space, so
        // callers append their next words directly.
        StringBuilder shown = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                shown.append(describe(((ViewGroup) view).getChildAt(i)));
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            shown.append("[").append(((TextView) view).getText()).append("] ");
        } else if (view instanceof ImageView) {
            shown.append("[image] ");
        }
        return shown.toString();
    }
}
