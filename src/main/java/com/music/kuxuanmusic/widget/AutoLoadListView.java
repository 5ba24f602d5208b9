package com.music.kuxuanmusic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that asks its listener for more rows when scrolled to the end, once until
 * onLoadComplete.
 */
public class AutoLoadListView extends ListView implements AbsListView.OnScrollListener {
    public interface OnLoadListener {
        void onLoad();
    }

    private OnLoadListener onLoadListener;
    private boolean loading;

    public AutoLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        onLoadListener = listener;
    }

    public void onLoadComplete() {
        loading = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!loading && onLoadListener != null && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loading = true;
            onLoadListener.onLoad();
        }
    }
}
