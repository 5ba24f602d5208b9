package com.music.kuxuanmusic.adapter;

public interface OnMoreClickListener {
    void onMoreClick(int position);
}
