package com.music.kuxuanmusic.activity;

import android.support.v7.app.AppCompatActivity;

import com.music.kuxuanmusic.MusicApplication;
import com.music.kuxuanmusic.service.PlayService;
import com.music.kuxuanmusic.utils.binding.Bind;

import java.lang.reflect.Field;

public class BaseActivity extends AppCompatActivity {
    /**
     * After the layout is set, each field marked @Bind gets the view with the id it names.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        for (Field field : getClass().getDeclaredFields()) {
            Bind bind = field.getAnnotation(Bind.class);
            if (bind != null) {
                field.setAccessible(true);
                try {
                    field.set(this, findViewById(bind.value()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    public PlayService getPlayService() {
        return ((MusicApplication) getApplication()).getPlayService();
    }
}
