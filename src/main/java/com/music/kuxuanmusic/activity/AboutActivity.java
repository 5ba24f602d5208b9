/*
 * Shows a fixed about text, rendered from HTML, with a red-headed disclaimer, and lets XDAPI take
 * over the back key when XDAPI.inspect() returns true.
 */
package com.music.kuxuanmusic.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.widget.TextView;

import com.music.kuxuanmusic.R;
import com.tordetia.XDAPI;

public class AboutActivity extends BaseActivity {
    /**
     * Passed through Html.fromHtml in onCreate, so the br tags become line breaks and the font tag
     * turns the disclaimer heading red.
     */
    private String info = "华语音乐,免费的音乐歌曲，全部免费下载和收听。<br/><br/><br/><br/><font color='red'>免责声明：</font><br/>应用内所有音乐和MV数据资源，均采集于互联网，华语音乐供娱乐使用，均可免费收听和下载。</font>";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        TextView tvAbout = findViewById(R.id.tv_aboat);
        tvAbout.setText(Html.fromHtml(info));
    }

    /**
     * When XDAPI.inspect() is true the back key-down is consumed, so nothing reaches the default
     * handling and the key-up below decides what back does.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && (XDAPI.inspect())) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && (XDAPI.inspect())) {
            return XDAPI.onBackPress();
        }
        return super.onKeyUp(keyCode, event);
    }
}
