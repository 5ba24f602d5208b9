/*
 * Builds a splash screen that tries ad sources in a configured order, moving to the next one only
 * when a source's SDK or IDs are missing. The constructor reads the IDs and the order string from
 * config and starts the request chain at once. Token "1" shows a GDT splash inside this view, and
 * "3" hands off to CsAdLoader's splash with the same listener. Any other token fetches an ad from
 * AdApi on a worker thread, downloads its image and shows it here with a countdown. Results reach
 * the caller only through SplashListener, and currentad is set only by the API path.
 */
package com.tordetia;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.tordetia.a.AdDownloadListener;
import com.tordetia.a.DownloadCallback;
import com.tordetia.a.DownloadManager;
import com.tordetia.a.DownloadRequest;
import com.tordetia.a.FileCache;
import com.tordetia.b.AdInfo;
import com.tordetia.c.AdApi;
import com.tordetia.c.AdTracker;
import com.tordetia.e.AdUtils;
import com.tordetia.e.ConfigReader;
import com.tordetia.e.Logger;
import com.tordetia.e.SdkChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class XDSplashView extends FrameLayout {
    private SplashListener splashListener;
    Activity activity;
    /**
     * Default order, used when the "splashrequestorder" config is empty: the CSJ source first,
     * then GDT, then the API.
     */
    String requestorder = "3,1,2";
    private String gdt_appid;
    private String gdt_splashpid;
    private String csj_appid;
    private String csj_splashpid;
    private AdInfo currentad;

    public XDSplashView(@NonNull Activity activity, SplashListener splashListener) {
        super(activity);
        this.activity = activity;
        this.splashListener = splashListener;
        init();
    }

    private void init() {
        gdt_appid = ConfigReader.getString(getContext(), "gdt_appid");
        gdt_splashpid = ConfigReader.getString(getContext(), "gdt_splashpid");
        // The CSJ IDs are read from the "bd_" config keys.
        csj_appid = ConfigReader.getString(getContext(), "bd_appid");
        csj_splashpid = ConfigReader.getString(getContext(), "bd_splashpid");


        String order = ConfigReader.getString(activity, "splashrequestorder");
        if (!TextUtils.isEmpty(order))
            requestorder = order;

        // The list is copied into an ArrayList because Arrays.asList is fixed-size and request
        // removes from its head. For example, "3,1,2" becomes [3, 1, 2].
        List<String> requestorderlist = new ArrayList<>();
        requestorderlist.addAll(Arrays.asList(requestorder.split(",")));
        request(requestorderlist);
    }

    /**
     * Pops the first token and requests that source. It recurses only while a source's SDK or IDs
     * are not ready. Once a source is requested, its failure goes to onNoAD and the remaining
     * tokens are not tried.
     */
    private void request(List<String> requestorderlist) {
        Logger.log("splash request>> " + "gdt_appid " + gdt_appid + ", order " + requestorder);
        if (requestorderlist.size() == 0) {
            finishsplash();
            return;
        }

        String source = requestorderlist.remove(0);
        boolean sourceready = false;
        if ("1".equals(source)) {
            if (SdkChecker.isGdtReady() && !TextUtils.isEmpty(gdt_appid) && !TextUtils.isEmpty(gdt_splashpid)) {
                sourceready = true;
                requestgdt(gdt_appid, gdt_splashpid);
            }
        } else if ("3".equals(source)) {
            if (SdkChecker.isCsjReady() && !TextUtils.isEmpty(csj_appid) && !TextUtils.isEmpty(csj_splashpid)) {
                sourceready = true;
                requestcsj(csj_appid, csj_splashpid);
            }
        } else {
            // Any token other than "1" or "3" counts as the API source and is always ready.
            // fetchAds returns its result directly, so it runs off the main thread.
            sourceready = true;
            new Thread() {
                @Override
                public void run() {
                    requestapi();
                }
            }.start();
        }

        // Example: with order "1,3", GDT not ready and CSJ IDs empty, the method pops 1, recurses,
        // pops 3 and recurses. The list is then empty, so finishsplash sends onADDismissed.
        if (!sourceready)
            request(requestorderlist);
    }

    /**
     * Creating the SplashAD with this view as its container starts the GDT load. The first
     * feedback report (-2) marks the request, before any ad arrives.
     */
    void requestgdt(String appid, String splashpid) {
        feedbackGDT(-2);
        new SplashAD(activity, this, appid, splashpid, new SplashADListener() {
            @Override
            public void onADDismissed() {
                Logger.log("gdt onADDismissed");
                finishsplash();
            }

            @Override
            public void onNoAD(AdError error) {
                // No fallback happens here; the caller only receives onNoAD with GDT's error code
                // and message.
                Logger.log("gdt onNoAD " + error.getErrorMsg());
                if (splashListener != null) {
                    splashListener.onNoAD("" + error.getErrorCode(), error.getErrorMsg());
                }
            }

            @Override
            public void onADPresent() {
                Logger.log("gdt onADPresent");
                // Each report runs on its own thread, so -1 and 0 are not guaranteed to arrive in
                // this order.
                feedbackGDT(-1);
                feedbackGDT(0);

                if (splashListener != null)
                    splashListener.onADShow();
            }

            @Override
            public void onADClicked() {
                feedbackGDT(1);

                if (splashListener != null)
                    splashListener.onADClicked();

            }

            @Override
            public void onADTick(long millisUntilFinished) {
                Logger.log("gdt onADTick " + millisUntilFinished);
            }

            @Override
            public void onADExposure() {
                Logger.log("gdt onADExposure");

            }

        }
        );
    }

    /**
     * This view stays empty on this path; the listener is passed on so the CSJ splash reports to
     * the same caller.
     */
    void requestcsj(String appid, String splashpid) {
        CsAdLoader.requestSplashView(activity, appid, splashpid, splashListener);
    }

    /**
     * Runs on the worker thread and uses only the first ad and the first of its ";"-separated
     * image URLs. The onNoAD codes are "1" for no ads, "2" for an exception while starting the
     * download and "3" for a missing or undecodable image. These callbacks are not posted to the
     * UI thread.
     */
    private void requestapi() {
        Logger.log("request api splash");
        AdInfo[] ads = AdApi.fetchAds(2);
        Logger.log("splash ad counts: " + (ads != null ? ads.length : 0));
        if (ads == null || ads.length == 0) {
            if (splashListener != null)
                splashListener.onNoAD("1", "api no ads");
        } else {
            try {
                currentad = ads[0];
                String imgurl = ads[0].imageUrls.split(";")[0];
                File f = FileCache.getFile(imgurl);
                DownloadManager.getInstance(activity).download(imgurl, f, new DownloadCallback() {
                    @Override
                    public void onDownloaded(DownloadRequest downloadRequest, File file) {
                        Bitmap bitmap = null;
                        if (file.exists()) {
                            bitmap = BitmapFactory.decodeFile(file.getPath());
                        }
                        if (bitmap != null) {
                            final Bitmap finalBitmap = bitmap;

                            // Views may only be changed on the UI thread, so the display step is
                            // posted back to it.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    displaybitmap(finalBitmap);
                                }
                            });

                        } else {
                            if (splashListener != null)
                                splashListener.onNoAD("3", "api ad load error");
                        }
                    }
                });
            } catch (Exception e) {
                if (splashListener != null)
                    splashListener.onNoAD("2", "api " + e.getMessage());
            }
        }
    }

    /**
     * Fills the view with the image and overlays a countdown at top-right and a logo at
     * bottom-right. It then wires the touch and click handlers. Last, it reports the show: to the
     * listener, to feedback(0), to the show-track URLs and as click-track event 1.
     */
    private void displaybitmap(Bitmap bitmap) {
        final ImageView imageView = new ImageView(activity);
        imageView.setImageBitmap(bitmap);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        XDSplashView.this.addView(imageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        /****显示计时器****/
        final TextView skip = new TextView(activity);
        skip.setText("4 秒");
        skip.setTextColor(Color.WHITE);
        skip.setBackgroundDrawable(new ColorDrawable(0x66000000));
        // The countdown runs for 4010 ms with a tick every 1000 ms. The first tick comes at about
        // 4010 ms, which divides to 4 rather than 3, so the label reads 4, 3, 2, 1.
        new CountDownTimer(4010, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                skip.setText((millisUntilFinished / 1000) + " 秒");
            }

            @Override
            public void onFinish() {
                // If another activity is on top when time runs out, onADDismissed is never sent.
                if (AdUtils.getTopActivity() == activity) {
                    finishsplash();
                }
            }
        }.start();
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.RIGHT | Gravity.TOP;
        lp.rightMargin = lp.topMargin = AdUtils.dpToPx(activity, 10);
        XDSplashView.this.addView(skip, lp);

        /****显示logo****/
        LayoutParams logolp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        logolp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        ImageView splashquelogo = new ImageView(activity);
        splashquelogo.setImageBitmap(AdLogoResource.logo);

        this.addView(splashquelogo, logolp);


        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AdTracker.trackTouch(imageView, event);
                // Returning false leaves the event unconsumed, so the click listener below still
                // fires; the touch is only recorded.
                return false;
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The action depends on the ad type. Type 2 opens the landing page. Type 1 starts
                // an app download with a toast and download tracking. Type 3 only records event 17
                // when the app named by url is installed. Type 4 reports the ad off the main
                // thread. Type 5 opens the url. Any other type skips straight to click event 2,
                // which every click records.
                if (currentad.type == 2) {
                    // 点击后后直接打开landing链接
                    AdUtils.openLanding(activity, currentad.url, new AdClickRecord(currentad, 2), currentad.landingParam1, currentad.landingParam2);
                } else if (currentad.type == 1) {
                    Toast.makeText(activity, "开始下载" + currentad.title, Toast.LENGTH_SHORT).show();
                    DownloadManager.getInstance(activity).downloadAd(currentad, new AdDownloadListener(activity, currentad, 2));
                    AdTracker.track(currentad.downloadTrackUrl);
                } else if (currentad.type == 3) {
                    if (AdUtils.isAppInstalled(activity, currentad.url)) {
                        AdTracker.trackEvent(currentad.clickTrackUrls, 17);
                    }
                } else if (currentad.type == 4) {
                    new Thread() {
                        @Override
                        public void run() {
                            AdApi.reportAd(currentad, AdApi.endpoint);
                        }
                    }.start();
                } else if (currentad.type == 5) {
                    AdUtils.openUrl(activity, currentad.url);
                }
                AdTracker.trackEvent(currentad.clickTrackUrls, 2);

                if (splashListener != null)
                    splashListener.onADClicked();

                // The host activity is finished before onADDismissed is sent.
                activity.finish();
                finishsplash();
            }
        });

        if (splashListener != null)
            splashListener.onADShow();
        feedback(0);
        AdTracker.track(currentad.showTrackUrls);
        AdTracker.trackEvent(currentad.clickTrackUrls, 1);

    }

    private void finishsplash() {
        if (splashListener != null)
            splashListener.onADDismissed();
    }

    /**
     * Reads currentad.adId on a new thread, so it is only meaningful after the API path has set
     * currentad.
     */
    void feedback(final int cache) {
        new Thread() {
            @Override
            public void run() {
                AdApi.reportFeedback(currentad.adId, cache, 2);
            }
        }.start();

    }

    void feedbackGDT(int action) {
        feedbackGDT(action, 0);
    }

    /**
     * GDT reports carry no ad id; the one-argument overload passes a duration of 0.
     */
    void feedbackGDT(final int action, final long duration) {
        new Thread() {
            @Override
            public void run() {
                AdApi.reportTimedFeedback(8, action, 2, duration);
            }
        }.start();
    }
}
