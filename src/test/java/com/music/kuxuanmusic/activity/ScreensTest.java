/*
 * Tests the app's screens against the stub server: rendering, back handling with an interstitial,
 * loading and tapping song rows, downloads, and setting a ringtone with and without the
 * write-settings grant. Lists come from loaded, which opens a screen with the title "标题 " plus the
 * id and waits for rows. Playback is seen through ShadowMediaPlayer's create listener, toasts
 * through ShadowToast, and menus through the latest AlertDialog. Where nothing can be waited on,
 * settle runs the main looper for about 200 ms.
 */
package com.music.kuxuanmusic.activity;

import static com.music.kuxuanmusic.TestSupport.open;
import static com.music.kuxuanmusic.TestSupport.pressBack;
import static com.music.kuxuanmusic.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.music.kuxuanmusic.R;
import com.music.kuxuanmusic.TestSupport;
import com.music.kuxuanmusic.utils.FileUtils;
import com.tordetia.CsAdLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private String base;

    @Before
    public void setUp() throws Exception {
        // Runs before each test so endpoints changed by another test are pointed back at the
        // shared server.
        base = TestSupport.serve();
    }

    @Test
    public void aboutRendersItsHtml() {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        Spanned text = (Spanned) ((TextView) about.findViewById(R.id.tv_aboat)).getText();
        assertFalse(text.toString().contains("<"));
        // Takes the first colour span and throws if the text has none.
        ForegroundColorSpan red = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        // OR with 0xff000000 forces full alpha, so a span stored as 0x00ff0000 still compares
        // equal: 0x00ff0000 | 0xff000000 = 0xffff0000 = Color.RED.
        assertEquals(Color.RED, red.getForegroundColor() | 0xff000000);
        assertEquals("免责声明：", text.subSequence(text.getSpanStart(red), text.getSpanEnd(red)).toString());
    }

    @Test
    public void backClosesAScreen() {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        pressBack(about);
        assertTrue(about.isFinishing());
    }

    @Test
    public void backClosesAnInterstitialBeforeTheScreen() throws Exception {
        ListView list = loaded(MusicListBySLActivity.class, "1");
        MusicListBySLActivity screen = (MusicListBySLActivity) list.getContext();
        ViewGroup decor = (ViewGroup) screen.getWindow().getDecorView();
        // The child count before the request, so +1 proves the interstitial added exactly one
        // overlay view.
        int views = decor.getChildCount();
        CsAdLoader.requestInterstitial(screen, "5001", "7003");
        assertEquals(views + 1, decor.getChildCount());
        pressBack(screen);
        assertEquals(views, decor.getChildCount());
        assertFalse(screen.isFinishing());
        pressBack(screen);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void songListShowsItsSongs() throws Exception {
        ListView list = loaded(MusicListBySLActivity.class, "1");
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("标题 1", ((Activity) list.getContext()).getTitle().toString());
        // Passing a null convertView makes the adapter build a fresh row to read.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("后来", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("刘若英", ((TextView) row.findViewById(R.id.tv_artist)).getText().toString());
    }

    @Test
    public void albumShowsItsSongs() throws Exception {
        ListView list = loaded(MusicNewDetailActivity.class, "10");
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("标题 10", ((Activity) list.getContext()).getTitle().toString());
        assertEquals("借口", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void unknownAlbumLeavesTheScreenEmpty() throws Exception {
        MusicNewDetailActivity screen = open(MusicNewDetailActivity.class,
                c -> MusicNewDetailActivity.startActivity(c, "99", "无"));
        // No rows ever arrive for id 99, so waiting on the adapter would time out; the test waits
        // for the request itself, then settle lets the reply be handled.
        waitFor(() -> StubServer.requests.contains("GET /album/99"));
        settle();
        assertEquals(0, ((ListView) screen.findViewById(R.id.lv_music)).getAdapter().getCount());
    }

    @Test
    public void tappingASongListRowPlaysThatSong() throws Exception {
        assertTapPlays(loaded(MusicListBySLActivity.class, "1"), 2, "/mp3/103.mp3");
    }

    @Test
    public void tappingAnAlbumRowPlaysThatSong() throws Exception {
        assertTapPlays(loaded(MusicNewDetailActivity.class, "10"), 1, "/mp3/302.mp3");
    }

    @Test
    public void tappingWithNoNetworkQueuesNothing() throws Exception {
        ListView list = loaded(MusicListBySLActivity.class, "1");
        // A null active network makes the app's connectivity check see no connection.
        shadowOf((ConnectivityManager) list.getContext().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        MediaPlayer[] player = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = mediaPlayer);
        list.performItemClick(null, 0, 0);
        settle();
        assertEquals("网络不可用，请检查网络连接", ShadowToast.getTextOfLatestToast());
        // No MediaPlayer was created, so the tap queued nothing to play.
        assertNull(player[0]);
    }

    /**
     * Registers the expected URL with ShadowMediaPlayer, records the player the tap creates, waits
     * until it plays and checks its source is base + path on the stub server.
     */
    private void assertTapPlays(ListView list, int row, String path) throws Exception {
        String url = base + path;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaPlayer[] player = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = mediaPlayer);
        list.performItemClick(null, row, row);
        waitFor(() -> player[0] != null && player[0].isPlaying());
        assertEquals(DataSource.toDataSource(url), shadowOf(player[0]).getDataSource());
    }

    @Test
    public void downloadSavesTheMp3AndTheMenuThenOffersRingtoneAlone() throws Exception {
        ListView list = loaded(MusicNewDetailActivity.class, "10");
        // The file the app should write, built from FileUtils' music directory and its file name
        // for this author and title.
        File mp3 = new File(FileUtils.getMusicDir() + FileUtils.getMp3FileName("周杰伦", "七里香"));
        // Row 0's menu, second item (index 1): the download.
        chooseFromMenu(list, 0, 1);
        waitFor(mp3::exists);
        // exists only proves the file was created; settle gives the copy and its toast time to
        // finish before the length check.
        settle();
        // The relative path resolves against the working directory, the same data folder the stub
        // server serves from.
        assertEquals(new File("stubs/data/mp3/301.mp3").length(), mp3.length());
        assertEquals("正在下载“七里香”", ShadowToast.getTextOfLatestToast());
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_more).performClick();
        // Once the song is downloaded, its menu has a single item left, the ringtone one.
        assertEquals(1, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount());
    }

    @Test
    public void ringtoneWithoutTheGrantAsksForIt() throws Exception {
        ListView list = loaded(MusicListBySLActivity.class, "1");
        MusicListBySLActivity screen = (MusicListBySLActivity) list.getContext();
        // MODE_ERRORED makes the app's write-settings check fail.
        setWriteSettings(AppOpsManager.MODE_ERRORED);
        chooseFromMenu(list, 0, 0);
        assertEquals("没有权限，无法设置铃声，请授予权限", ShadowToast.getTextOfLatestToast());
        Intent grantScreen = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, grantScreen.getAction());
        setWriteSettings(AppOpsManager.MODE_ALLOWED);
        // Delivers the grant screen's result back to the screen; with the mode now allowed, the
        // app reports success.
        shadowOf(screen).receiveResult(grantScreen, Activity.RESULT_OK, null);
        assertEquals("授权成功，请在再次操作以设置铃声", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ringtoneWithTheGrantBecomesTheDefault() throws Exception {
        ListView list = loaded(MusicListBySLActivity.class, "1");
        setWriteSettings(AppOpsManager.MODE_ALLOWED);
        // A file already in the sound directory, which setting the ringtone must delete.
        File old = new File(FileUtils.getSoundDir(), "old.mp3");
        old.createNewFile();
        chooseFromMenu(list, 1, 0);
        ContentResolver resolver = list.getContext().getContentResolver();
        // The ringtone setting is written last, so once it appears the file and media entry can be
        // checked.
        waitFor(() -> Settings.System.getString(resolver, Settings.System.RINGTONE) != null);
        File ringtone = new File(FileUtils.getSoundDir(), "华语音乐铃声_后来");
        assertEquals(new File("stubs/data/mp3/102.mp3").length(), ringtone.length());
        assertFalse(old.exists());
        Uri uri = Uri.parse(Settings.System.getString(resolver, Settings.System.RINGTONE));
        // The ringtone URI must lead to a media entry flagged IS_RINGTONE = 1 whose content has
        // the same length as the saved file.
        try (Cursor entry = resolver.query(uri, new String[]{MediaStore.Audio.AudioColumns.IS_RINGTONE}, null, null, null);
             InputStream in = resolver.openInputStream(uri)) {
            assertTrue(entry.moveToFirst());
            assertEquals(1, entry.getInt(0));
            assertEquals(ringtone.length(), in.readAllBytes().length);
        }
    }

    @Test
    public void missingDownloadInfoDismissesTheRingtoneDialog() throws Exception {
        // List 2's data lacks download info, so the progress dialog shown for the ringtone must
        // close on its own.
        ListView list = loaded(MusicListBySLActivity.class, "2");
        setWriteSettings(AppOpsManager.MODE_ALLOWED);
        chooseFromMenu(list, 1, 0);
        // Right after the menu choice, the latest dialog is the progress dialog the app opened.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitFor(() -> !progress.isShowing());
    }

    /**
     * Builds a fresh row, taps its more button and picks item from the AlertDialog that opens.
     */
    private static void chooseFromMenu(ListView list, int row, int item) {
        list.getAdapter().getView(row, null, list).findViewById(R.id.tv_more).performClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(null, item, item);
    }

    private static void setWriteSettings(int mode) {
        Context app = RuntimeEnvironment.getApplication();
        // Sets the write-settings app op for this process's uid and package, which the app's
        // permission check reads.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), mode);
    }

    /**
     * Opens either screen type with title "标题 " plus id and returns its list once it has at least
     * one row.
     */
    private static ListView loaded(Class<? extends Activity> type, String id) throws Exception {
        Activity screen = open(type, c -> {
            if (type == MusicListBySLActivity.class)
                MusicListBySLActivity.startActivity(c, id, "标题 " + id);
            else
                MusicNewDetailActivity.startActivity(c, id, "标题 " + id);
        });
        ListView list = screen.findViewById(R.id.lv_music);
        waitFor(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    /**
     * 20 rounds of idling and 10 ms sleeps, about 200 ms, for cases with no condition to wait on.
     */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
