package com.music.kuxuanmusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.music.kuxuanmusic.R;
import com.music.kuxuanmusic.model.MusicBySl;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the song-list and album screens: title, artist and a "more" control each.
 */
public class SongAdapter<T extends MusicBySl> extends BaseAdapter {
    private final Context context;
    private final List<T> musicBySls = new ArrayList<>();
    private OnMoreClickListener onMoreClickListener;

    public SongAdapter(Context context) {
        this.context = context;
    }

    public void clear() {
        musicBySls.clear();
        notifyDataSetChanged();
    }

    public void addAll(List<T> list) {
        musicBySls.addAll(list);
        notifyDataSetChanged();
    }

    public List<T> getMusicBySls() {
        return musicBySls;
    }

    public void setOnMoreClickListener(OnMoreClickListener listener) {
        onMoreClickListener = listener;
    }

    @Override
    public int getCount() {
        return musicBySls.size();
    }

    @Override
    public T getItem(int position) {
        return musicBySls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_music, parent, false);
        }
        T music = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(music.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_artist)).setText(music.getAuthor());
        convertView.findViewById(R.id.tv_more).setOnClickListener(v -> {
            if (onMoreClickListener != null) {
                onMoreClickListener.onMoreClick(position);
            }
        });
        return convertView;
    }
}
