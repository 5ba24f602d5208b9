/*
 * Shows the songs of one list, fetched by the list id passed in the intent, and lets each row be
 * played, downloaded or set as the ringtone. Tapping a row rebuilds the play service queue from
 * every adapter item on a background task and starts playback at the tapped position, with the
 * list disabled until the task ends. The more menu on a row maps entry 0 to setRingtone and entry
 * 1 to download. Setting a ringtone checks the write-settings permission, asks the server for
 * download info, downloads into the sound directory, removes the older files there and hands the
 * new file to MusicUtils.setRinger.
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
import com.music.kuxuanmusic.adapter.MusicListBySLAdapter;
import com.music.kuxuanmusic.adapter.OnMoreClickListener;
import com.music.kuxuanmusic.executor.DownloadSLMusic;
import com.music.kuxuanmusic.http.HttpCallback;
import com.music.kuxuanmusic.http.HttpClient;
import com.music.kuxuanmusic.listener.CheckNetListener;
import com.music.kuxuanmusic.model.DownloadInfo;
import com.music.kuxuanmusic.model.Music;
import com.music.kuxuanmusic.model.MusicBySl;
import com.music.kuxuanmusic.utils.FileUtils;
import com.music.kuxuanmusic.utils.MusicUtils;
import com.music.kuxuanmusic.utils.NetworkUtils;
import com.music.kuxuanmusic.utils.ToastUtils;
import com.music.kuxuanmusic.utils.binding.Bind;
import com.music.kuxuanmusic.widget.AutoLoadListView;
import com.umeng.analytics.MobclickAgent;
import com.tordetia.XDAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MusicListBySLActivity extends BaseActivity implements AutoLoadListView.OnLoadListener {
    /**
     * Static launcher: listId and title travel as intent extras under the same keys that onCreate
     * reads back, so both sides must keep those key strings in step.
     */
    public static void startActivity(Context context, String listId, String title) {
        Intent intent = new Intent(context, MusicListBySLActivity.class);
        intent.putExtra("listId", listId);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    private String title;
    /**
     * Sent to HttpClient.getMusicListBySL in initData; it is null when the caller did not put the
     * extra.
     */
    private String listId;
    /**
     * Used right after setContentView in onCreate, so the Bind annotation must have filled it from
     * R.id.lv_music by then.
     */
    @Bind(R.id.lv_music)
    private AutoLoadListView lvMusic;
    private MusicListBySLAdapter adapter;
    /**
     * Shared loading dialog: download shows it in onPrepare and cancels it on both success and
     * failure.
     */
    private ProgressDialog mProgressDialog;
    private Random random = new Random();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_list_by_sl);


        title = getIntent().getStringExtra("title");

        listId = getIntent().getStringExtra("listId");

        setTitle(title);

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.loading));
        lvMusic.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header row, so the tapped position is the queue index.
                playIndex = position;
                // The queue is built and played only inside next(), which
                // NetworkUtils.checkWifiAndMobile calls, so a refused network check leaves the
                // current playback untouched.
                NetworkUtils.checkWifiAndMobile(MusicListBySLActivity.this, new CheckNetListener() {
                    @Override
                    public void next() {
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                // Disabling the list while the task runs blocks a second tap from
                                // starting another queue rebuild; onPostExecute enables it again.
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
                                // Each row becomes an ONLINE Music carrying id, artist and title
                                // in adapter order, so queue index i matches row i; a song id of
                                // "123" becomes 123, and a non-numeric id makes Integer.parseInt
                                // throw.
                                for (int i = 0; i < adapter.getMusicBySls().size(); i++) {
                                    MusicBySl musicBySl = adapter.getMusicBySls().get(i);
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
                // Logs one analytics event per row tap through MobclickAgent, whether or not the
                // network check lets playback start.
                MobclickAgent.onEvent(MusicListBySLActivity.this, "music_type_songlist");

            }
        });
        // The list reports load requests here; onLoad only completes them, so this screen shows
        // just what initData fetched.
        lvMusic.setOnLoadListener(this);
        adapter = new MusicListBySLAdapter(this);
        adapter.setOnMoreClickListener(new OnMoreClickListener() {
            @Override
            public void onMoreClick(final int position) {
                final MusicBySl musicBySl = adapter.getItem(position);
                AlertDialog.Builder dialog = new AlertDialog.Builder(MusicListBySLActivity.this);
                dialog.setTitle(musicBySl.getTitle());
                String path = FileUtils.getMusicDir() + FileUtils.getMp3FileName(musicBySl.getAuthor(),
                        musicBySl.getTitle());
                File file = new File(path);
                // A song whose MP3 already sits in the music directory gets the no_download menu;
                // both arrays go through the same switch, so each must keep ringtone at index 0
                // and download at index 1.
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
        // initData returns at once and fills the adapter from its callback; the adapter already
        // exists here, so a fast response cannot hit a null adapter, and setAdapter below shows
        // whatever it holds.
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
     * Loads the list once: a non-empty result replaces the adapter's rows, while a null or empty
     * one leaves them as they are, and onLoadComplete runs on success and on failure alike so the
     * list leaves its loading state.
     */
    private void initData() {

        HttpClient.getMusicListBySL(listId, new HttpCallback<List<MusicBySl>>() {
            @Override
            public void onSuccess(List<MusicBySl> musicBySls) {
                if (musicBySls != null && musicBySls.size() > 0) {
                    adapter.clear();
                    adapter.addAll(musicBySls);
                }
                lvMusic.onLoadComplete();
            }

            @Override
            public void onFail(Exception e) {
                lvMusic.onLoadComplete();
            }
        });
    }

    //下载
    private void download(final MusicBySl song) {
        // DownloadSLMusic drives the shared dialog through onPrepare and the two execute
        // callbacks; on success the now_download toast is formatted with the song title.
        new DownloadSLMusic(this, song) {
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
    private void setRingtone(final MusicBySl mSong) {

        // From API 23 changing the ringtone needs WRITE_SETTINGS, granted on a system screen;
        // without it the user is sent there and the method returns, so they must pick the menu
        // entry again afterwards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(this)) {
                ToastUtils.show("没有权限，无法设置铃声，请授予权限");
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, REQUEST_WRITE_SETTINGS);
                return;
            }
        }
        // A horizontal dialog from 0 to 100 that cannot be cancelled, so only the download
        // callbacks below dismiss it.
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
        // The listing is taken before the download starts; if the new file reuses a name already
        // present, that entry is in the array, and the equals check below keeps it from being
        // deleted.
        File[] files = file.listFiles();

        HttpClient.getMusicDownloadInfo(mSong.getSong_id(), new HttpCallback<DownloadInfo>() {
            @Override
            public void onSuccess(DownloadInfo response) {
                // A null response or a missing bitrate goes to the outer onFail, which reports the
                // failure and dismisses the dialog.
                if (response != null && response.getBitrate() != null) {
                    String songUrl = response.getBitrate().getFile_link();
                    // The file name is a fixed prefix plus the song title, so setting the same
                    // song twice writes to the same name.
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
                            MusicUtils.setRinger(MusicListBySLActivity.this, file);
                        }

                        @Override
                        public void onProgress(float progress) {
                            // Progress arrives as a fraction and is scaled to the dialog's max of
                            // 100, e.g. 0.42 becomes 42.
                            dialog.setProgress((int) (progress * 100));
                        }

                        @Override
                        public void onFail(Exception e) {
                            ToastUtils.show("设置失败");
                            dialog.dismiss();
                        }
                    });
                } else {
                    // Inside this anonymous callback onFail(null) calls the outer callback's own
                    // onFail, which shows the failure toast and dismisses the dialog.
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
     * Request code that onActivityResult uses to recognise the return from the write-settings
     * screen.
     */
    private static final int REQUEST_WRITE_SETTINGS = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a grant the user only gets a toast asking them to repeat the action, because the
        // song chosen before the detour is not kept anywhere.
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
     * Written on the UI thread at tap time and read by the background task; the disabled list
     * keeps a second tap from changing it while that task runs.
     */
    private int playIndex;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When XDAPI.inspect() is true the back key-down is consumed, leaving the decision to
        // onKeyUp.
        if (keyCode == KeyEvent.KEYCODE_BACK && (XDAPI.inspect())) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && (XDAPI.inspect())) {
            // On key-up the back key's result is whatever XDAPI.onBackPress() returns, and the
            // default handling is skipped.
            return XDAPI.onBackPress();
        }
        return super.onKeyUp(keyCode, event);
    }
}
