/*
 * Shows the songs of one album, fetched by the album id from the intent, and lets each row be
 * played, downloaded or set as the ringtone. A row tap copies every adapter song into a new play
 * service queue on a background task and plays from the tapped position, keeping the list disabled
 * meanwhile. The more menu sends entry 0 to setRingtone and entry 1 to download. The ringtone path
 * checks the write-settings permission, fetches download info, downloads into the sound directory,
 * removes older files there and then calls MusicUtils.setRinger.
 */
package com.music.kuxuanmusic.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.music.kuxuanmusic.R;
import com.music.kuxuanmusic.adapter.MusicListByNAAdapter;
import com.music.kuxuanmusic.adapter.OnMoreClickListener;
import com.music.kuxuanmusic.executor.DownloadSongNewMusic;
import com.music.kuxuanmusic.http.HttpCallback;
import com.music.kuxuanmusic.http.HttpClient;
import com.music.kuxuanmusic.listener.CheckNetListener;
import com.music.kuxuanmusic.model.Album;
import com.music.kuxuanmusic.model.DownloadInfo;
import com.music.kuxuanmusic.model.Music;
import com.music.kuxuanmusic.utils.FileUtils;
import com.music.kuxuanmusic.utils.MusicUtils;
import com.music.kuxuanmusic.utils.NetworkUtils;
import com.music.kuxuanmusic.utils.ToastUtils;
import com.music.kuxuanmusic.utils.binding.Bind;
import com.music.kuxuanmusic.widget.AutoLoadListView;
import com.tordetia.XDAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MusicNewDetailActivity extends BaseActivity implements AutoLoadListView.OnLoadListener {
    /**
     * Static launcher: albumId and title are put as intent extras under the keys onCreate reads,
     * so both sides must use the same key strings.
     */
    public static void startActivity(Context context, String albumId, String title) {
        Intent intent = new Intent(context, MusicNewDetailActivity.class);
        intent.putExtra("albumId", albumId);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    private String title;
    /**
     * Passed to HttpClient.getSongListByAlbumId in initData; null when the caller left the extra
     * out.
     */
    private String albumId;
    private View headView;
    /**
     * Read straight after setContentView in onCreate, so the Bind annotation must have filled it
     * from R.id.lv_music by that point.
     */
    @Bind(R.id.lv_music)
    private AutoLoadListView lvMusic;
    private MusicListByNAAdapter adapter;
    /**
     * Shared loading dialog: download shows it in onPrepare and cancels it in both outcome
     * callbacks.
     */
    private ProgressDialog mProgressDialog;
    private Random random = new Random();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_list_by_sl);
        title = getIntent().getStringExtra("title");
        albumId = getIntent().getStringExtra("albumId");
        setTitle(title);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.loading));
        lvMusic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header row, so the tapped position is the queue index.
                playIndex = position;
                // Queue building and playback happen only inside next(), called by
                // NetworkUtils.checkWifiAndMobile, so a refused check leaves current playback as
                // it was.
                NetworkUtils.checkWifiAndMobile(MusicNewDetailActivity.this, new CheckNetListener() {
                    @Override
                    public void next() {
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                // The list stays disabled until onPostExecute, which keeps another
                                // tap from starting a second rebuild of the queue.
                                lvMusic.setEnabled(false);
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                super.onPostExecute(aVoid);
                                lvMusic.setEnabled(true);
                            }

                            @Override
                            protected Void doInBackground(Void... params) {
                                List<Music> musicList = new ArrayList<>();
                                // Every Album.Song becomes an ONLINE Music in adapter order, so
                                // queue index i is row i; an id of "123" becomes 123, and a
                                // non-numeric one makes Integer.parseInt throw.
                                for (int i = 0; i < adapter.getMusicBySls().size(); i++) {
                                    Album.Song musicBySl = adapter.getMusicBySls().get(i);
                                    Music music = new Music();
                                    music.setType(Music.Type.ONLINE);
                                    music.setSong_id(Integer.parseInt(musicBySl.getSong_id()));
                                    music.setArtist(musicBySl.getAuthor());
                                    music.setTitle(musicBySl.getTitle());
                                    musicList.add(music);
                                }
                                // The queue is replaced before play(playIndex), so the index points
                                // into this new list and has to be below its size.
                                getPlayService().setMusicList(musicList);
                                getPlayService().play(playIndex);
                                return null;
                            }
                        }.execute();
                    }
                });
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        if (random.nextInt(3) == 1) {
                        }
                    }
                }, 0);

            }
        });
        // The list calls onLoad when it wants more rows; here that only completes the request, so
        // the album shows just what initData fetched.
        lvMusic.setOnLoadListener(this);
        adapter = new MusicListByNAAdapter(this);
        adapter.setOnMoreClickListener(new OnMoreClickListener() {
            @Override
            public void onMoreClick(final int position) {
                final Album.Song musicBySl = adapter.getItem(position);
                AlertDialog.Builder dialog = new AlertDialog.Builder(MusicNewDetailActivity.this);
                dialog.setTitle(musicBySl.getTitle());
                String path = FileUtils.getMusicDir() + FileUtils.getMp3FileName(musicBySl.getAuthor(),
                        musicBySl.getTitle());
                File file = new File(path);
                // A song already saved as MP3 in the music directory gets the no_download menu;
                // one switch serves both arrays, so each must list ringtone at index 0 and
                // download at index 1.
                dialog.setItems(file.exists() ? R.array.search_music_dialog_no_download
                                : R.array.search_music_dialog,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        setRingtone(musicBySl);
                                        break;
                                    case 1:
                                        download(musicBySl);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                dialog.show();
            }
        });
        // initData is asynchronous and fills the adapter from its callback; the adapter is created
        // above this call, so a quick response never meets a null adapter.
        initData();
        new Handler().postDelayed(new Runnable() {
            public void run() {

                if (random.nextInt(3) == 1) {
                }
            }
        }, 0);

        lvMusic.setAdapter(adapter);
    }


    /**
     * Requests the album once; when the album and its song list are non-null and non-empty, the
     * adapter's rows are replaced with that list and the list's load state is completed.
     */
    private void initData() {
        HttpClient.getSongListByAlbumId(albumId, new HttpCallback<Album>() {

            @Override
            public void onSuccess(Album album) {
                if (album != null && album.getSonglist() != null && album.getSonglist().size() > 0) {
                    adapter.clear();
                    adapter.addAll(album.getSonglist());
                    lvMusic.onLoadComplete();
                }
            }

            @Override
            public void onFail(Exception e) {

            }
        });
    }

    //下载
    private void download(final Album.Song song) {
        // DownloadSongNewMusic drives the shared dialog through onPrepare and the execute
        // callbacks; success shows the now_download toast formatted with the song title.
        new DownloadSongNewMusic(this, song) {
            @Override
            public void onPrepare() {
                mProgressDialog.show();
            }

            @Override
            public void onExecuteSuccess(Void aVoid) {
                mProgressDialog.cancel();
                ToastUtils.show(getString(R.string.now_download, song.getTitle()));
            }

            @Override
            public void onExecuteFail(Exception e) {
                mProgressDialog.cancel();
                ToastUtils.show(R.string.unable_to_download);
            }
        }.execute();

        new Handler().postDelayed(new Runnable() {
            public void run() {

                if (new Random().nextInt(3) == 1) {
                }
            }
        }, 0);
    }


    //设置铃声
    private void setRingtone(final Album.Song mSong) {

        // From API 23 changing the ringtone needs WRITE_SETTINGS, granted on a system screen;
        // without it the user goes there and the method returns, so they must choose the entry
        // again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(this)) {
                ToastUtils.show("没有权限，无法设置铃声，请授予权限");
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, REQUEST_WRITE_SETTINGS);
                return;
            }
        }
        // Horizontal dialog from 0 to 100 that cannot be cancelled by the user, so only the
        // download callbacks close it.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setTitle("先下载到本地然后设置...");
        dialog.setProgress(0);
        dialog.setMax(100);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.show();
        // The files already in the sound directory are deleted once the new one is downloaded, so
        // a failed download keeps the current ringtone's file.
        File file = new File(FileUtils.getSoundDir());
        // The listing is captured before the download; if the new file reuses an existing name,
        // the equals check below keeps that entry when the others are deleted.
        File[] files = file.listFiles();


        HttpClient.getMusicDownloadInfo(mSong.getSong_id(), new HttpCallback<DownloadInfo>() {
            @Override
            public void onSuccess(DownloadInfo response) {
                // A null response or a missing bitrate goes to the outer onFail, which reports the
                // failure and dismisses the dialog.
                if (response != null && response.getBitrate() != null) {
                    String songUrl = response.getBitrate().getFile_link();
                    // The saved name is a fixed prefix plus the song title, so repeating the same
                    // song targets the same file name.
                    HttpClient.downloadFile(songUrl, FileUtils.getSoundDir(), "华语音乐铃声_" + mSong
                            .getTitle(), new HttpCallback<File>() {
                        @Override
                        public void onSuccess(File file) {
                            dialog.dismiss();
                            for (int i = 0; i < files.length; i++) {
                                if (files[i].exists() && !files[i].equals(file)) {
                                    files[i].delete();
                                }
                            }
                            MusicUtils.setRinger(MusicNewDetailActivity.this, file);
                        }

                        @Override
                        public void onProgress(float progress) {
                            // The fractional progress is scaled to the dialog's max of 100, e.g.
                            // 0.75 shows 75.
                            dialog.setProgress((int) (progress * 100));
                        }

                        @Override
                        public void onFail(Exception e) {
                            ToastUtils.show("设置失败");
                            dialog.dismiss();
                        }
                    });
                } else {
                    // Called inside this anonymous callback, onFail(null) runs its own onFail
                    // below, which shows the failure toast and closes the dialog.
                    onFail(null);
                }
            }

            @Override
            public void onFail(Exception e) {
                ToastUtils.show("设置失败");
                dialog.dismiss();
            }
        });

        new Handler().postDelayed(new Runnable() {
            public void run() {

                if (new Random().nextInt(3) == 1) {
                }
            }
        }, 0);
    }

    /**
     * Request code matched in onActivityResult to spot the return from the write-settings screen.
     */
    private static final int REQUEST_WRITE_SETTINGS = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A grant only produces a toast asking the user to try again, since the song picked before
        // the detour is not stored.
        if (requestCode == REQUEST_WRITE_SETTINGS && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(this)) {
                ToastUtils.show("授权成功，请在再次操作以设置铃声");
            }
        }
    }

    @Override
    public void onLoad() {
        lvMusic.onLoadComplete();
    }

    /**
     * Set on the UI thread when a row is tapped and read later by the background task; disabling
     * the list stops another tap from overwriting it mid-task.
     */
    private int playIndex;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While XDAPI.inspect() is true the back key-down is consumed, so onKeyUp decides what
        // back does.
        if (keyCode == KeyEvent.KEYCODE_BACK && (XDAPI.inspect())) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && (XDAPI.inspect())) {
            // The back key-up returns XDAPI.onBackPress()'s result instead of running the default
            // handling.
            return XDAPI.onBackPress();
        }
        return super.onKeyUp(keyCode, event);
    }
}
