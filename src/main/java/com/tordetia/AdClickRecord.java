package com.tordetia;

import com.tordetia.b.AdInfo;

/**
 * A click on an ad: which ad, from which ad source.
 */
public class AdClickRecord {
    public final AdInfo ad;
    public final int source;

    public AdClickRecord(AdInfo ad, int source) {
        this.ad = ad;
        this.source = source;
    }
}
