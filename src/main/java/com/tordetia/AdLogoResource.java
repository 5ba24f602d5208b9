package com.tordetia;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class AdLogoResource {
    /**
     * The ad mark shown in a corner of the library's own splash ads.
     */
    public static final Bitmap logo = BitmapFactory.decodeStream(AdLogoResource.class.getResourceAsStream("logo.png"));
}
