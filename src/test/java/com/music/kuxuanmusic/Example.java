package com.music.kuxuanmusic;

import static com.music.kuxuanmusic.TestSupport.open;
import static com.music.kuxuanmusic.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.music.kuxuanmusic.activity.AboutActivity;
import com.music.kuxuanmusic.activity.MusicListBySLActivity;
import com.music.kuxuanmusic.activity.MusicNewDetailActivity;
import com.music.kuxuanmusic.model.MusicBySl;
import com.tordetia.SplashListener;
import com.tordetia.XDSplashView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

/**
 * The README's start: the app's screens and a splash under Robolectric, against the stub server on
 * the port that the app's settings name.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws Exception {
        StubServer.start(8765);
        Activity about = Robolectric.setupActivity(AboutActivity.class);
        System.out.println("About: " + ((TextView) about.findViewById(R.id.tv_aboat)).getText());

        ListView songs = show(open(MusicListBySLActivity.class, c -> MusicListBySLActivity.startActivity(c, "1", "热歌榜")));
        show(open(MusicNewDetailActivity.class, c -> MusicNewDetailActivity.startActivity(c, "10", "叶惠美")));

        String url = "http://localhost:8765/mp3/102.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaPlayer[] player = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = mediaPlayer);
        songs.performItemClick(null, 1, 1);
        waitFor(() -> player[0] != null && player[0].isPlaying());
        boolean right = shadowOf(player[0]).getDataSource().equals(DataSource.toDataSource(url));
        System.out.println("Tapped row 2, MediaPlayer playing " + (right ? url : "another song"));

        Context app = RuntimeEnvironment.getApplication();
        Bundle config = new Bundle();
        config.putString("splashrequestorder", "2");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = config;
        boolean[] shown = new boolean[1];
        XDSplashView splash = new XDSplashView(about, new SplashListener() {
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
        about.setContentView(splash);
        waitFor(() -> shown[0]);
        System.out.println("Splash shows the ad image, the countdown \""
                + ((TextView) splash.getChildAt(1)).getText() + "\" and the logo");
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
}
