package com.tordetia.b;

/**
 * One ad as the ad server gives it. imageUrls holds ';'-separated URLs; the tracking URLs may
 * hold __EVENT__, __X__ and __Y__ for AdTracker to fill in.
 */
public class AdInfo {
    public String adId;
    public int type;
    public String title;
    public String url;
    public String imageUrls;
    public String landingParam1;
    public String landingParam2;
    public String downloadTrackUrl;
    public String[] showTrackUrls;
    public String[] clickTrackUrls;
}
