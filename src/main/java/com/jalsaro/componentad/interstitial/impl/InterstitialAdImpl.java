/*
 * Backs InterstitialAd: an AdLoader for the placement loads and caches ads, and show() opens
 * InterstitialAdActivity in a new task. fill() first checks that the SDK is initialized and that
 * data upload is allowed, and show() also checks connectivity. Any failed check is reported
 * through the listener's onLoadError instead of being thrown. fill() gives the loader a listener
 * that maps its results onto onAdLoaded or onLoadError. show() packs the current state into an
 * AdSession under a fresh viewKey, and sets pendingClose so that the next show() closes that page
 * first.
 */
package com.jalsaro.componentad.interstitial.impl;

import android.content.Context;
import android.content.Intent;

import com.fhcore.common.config.PlacementConfig;
import com.fhcore.common.config.PlacementConfigManager;
import com.fhcore.common.sdk.Constants;
import com.fhcore.common.sdk.DataLevelManager;
import com.fhcore.common.sdk.SdkManager;
import com.fhcore.common.utils.Logger;
import com.fhcore.common.utils.DeviceUtils;
import com.jalsaro.componentad.loader.AdLoader;
import com.jalsaro.componentad.interstitial.api.InterstitialAd;
import com.jalsaro.componentad.interstitial.api.InterstitialAdActivity;
import com.jalsaro.componentad.interstitial.api.InterstitialAdListener;
import com.jalsaro.componentad.interstitial.api.InterstitialConfig;
import com.jalsaro.core.api.Ad;
import com.jalsaro.core.api.AdError;
import com.jalsaro.core.api.AdListener;

import java.lang.ref.WeakReference;
import java.util.List;

public class InterstitialAdImpl {
    private static final String TAG = InterstitialAdImpl.class.getSimpleName();

    /**
     * The context is held weakly. If it has been collected, the delayed launch still stores the
     * session but does not start the activity.
     */
    private WeakReference<Context> contextRef;            // 上下文对象
    private InterstitialAdListener adListener;            // 广告监听器
    private AdLoader adLoader;
    private String placementId;                           // 广告位
    private int category;                                 // 广告类别
    private Ad ad;
    private int type = InterstitialAd.Type.DIALOG;     // 广告样式
    /**
     * This is the millisecond timestamp string from the latest launch and the key into
     * AdSession.sessions. It is null before the first launch, so destroy() then finds nothing.
     */
    private String viewKey;        		                  // 广告视图唯一标识
    private InterstitialConfig config;
    /**
     * This becomes true once a launch has run. The next show() then finishes that page, clears the
     * flag and waits 200 ms before launching again.
     */
    private boolean pendingClose;

    public InterstitialAdImpl(Context context, String placementId) {
        contextRef = new WeakReference<>(context);
        this.placementId = placementId;
        adLoader = new AdLoader(context, this.placementId);
        // The same 279 is passed to PlacementConfigManager.getConfig in the load-error handler
        // below.
        adLoader.setPriority(279);
        pendingClose = false;
    }

    public final void setAdListener(InterstitialAdListener adListener) {
        Logger.debug(TAG,"InterstitialAdListener "+(adListener == null) + this);
        this.adListener = adListener;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final void setCategory(int category) {
        this.category = category;
        // The category is pushed into the loader right away instead of being read when fill()
        // runs.
        adLoader.setSortOrder(category);
    }

    public final void setInterstitialConfig(InterstitialConfig config) {
        this.config = config;
    }

    public final void fill() {
        Logger.debug(TAG,"fill----" +this);

        /*
         * 检查是否初始化
         */
        if (!SdkManager.isInitialized()) {
            if (adListener != null) {
                adListener.onLoadError(InterstitialAd.ERROR.INIT_ERROR);
            }
            return;
        }

        /*
         * 检查隐私数据等级
         */
        if (!DataLevelManager.getInstance(SdkManager.getInstance().getContext()).isUploadAllowed()) {
            if (adListener != null) {
                adListener.onLoadError(InterstitialAd.ERROR.UPLOAD_DATA_LEVEL_NONE);
            }
            return;
        }
        // Each fill() passes a new listener. It reads the adListener field when a callback fires,
        // so a listener set after fill() still receives the results.
        adLoader.setFillListener(new AdListener() {
            @Override
            public void onAdLoaded(List<Ad> ads) {
                Logger.debug(TAG,"fill-->onAdLoaded ");
                if(adListener != null){
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onAdfilled(){
                Logger.debug(TAG,"fill-->onAdfilled");
                if(adListener != null){
                    adListener.onAdLoaded();
                }
            }

            // Click and install events from the loader are only logged and are not passed on to
            // adListener.
            public void onAdClickStart(Ad ad) {
                Logger.debug(TAG,"fill-->onAdClickStart");

            }

            public void onAdClickEnd(Ad ad) {
                Logger.debug(TAG,"fill-->onAdClickEnd");

            }

            @Override
            public void onAdClicked(Ad ad) {
                Logger.debug(TAG,"fill-->onAdClicked");
            }

            public void installedCallback() {
                Logger.debug(TAG,"fill-->installedCallback");
            }

            @Override
            public void onLoadError(AdError error) {
                Logger.debug(TAG,"fill-->onLoadError");
                if(adListener != null){
                    // Example: an error with code 7, and a config whose show and fill switches
                    // both equal SWITCH_ON, produces onAdLoaded. If the config is null or either
                    // switch is off, the result is onLoadError(7).
                    PlacementConfig interstitialConfig = PlacementConfigManager.getInstance(SdkManager.getInstance().getContext()).getConfig(placementId, 279);
                    // 错误码为7且配置的两个开关都为1时，按加载成功回调
                    if (error.getCode() == 7 && interstitialConfig != null && interstitialConfig.getShowSwitch() == Constants.SWITCH_ON && interstitialConfig.getFillSwitch() == Constants.SWITCH_ON) {
                        adListener.onAdLoaded();
                        return;
                    }else{
                        adListener.onLoadError(error.getCode());
                    }
                }
            }
        });
        // The load starts only after the fill listener is in place, so its results reach that
        // listener.
        adLoader.loadAds();
    }

    public final boolean isAvailable() {
        // Availability depends only on the loader cache. show() does not consult it, so show()
        // launches the page whether or not anything is cached.
        return adLoader.hasCachedAds();
    }

    public final void show() {
        try {
            /*
             * 检查是否初始化
             */
            if (!SdkManager.isInitialized()) {
                if (adListener != null) {
                    adListener.onLoadError(InterstitialAd.ERROR.INIT_ERROR);
                }
                return;
            }
            /*
             * 检查网络
             */
            if (!DeviceUtils.isConnected(contextRef.get())) {
                if (adListener != null) {
                    adListener.onLoadError(InterstitialAd.ERROR.NETWORK_ERROR);
                }
                return;
            }

            /*
             * 检查隐私数据等级
             */
            if (!DataLevelManager.getInstance(SdkManager.getInstance().getContext()).isUploadAllowed()) {
                if (adListener != null) {
                    adListener.onLoadError(InterstitialAd.ERROR.UPLOAD_DATA_LEVEL_NONE);
                }
                return;
            }

            // Example: the first show() has pendingClose false, so delay stays 0. The second
            // show() finishes the earlier page and uses a 200 ms delay.
            long delay = 0L;

            // 关闭上一次打开的广告页面后再延迟展示
            if (pendingClose) {
                if (AdSession.sessions.containsKey(viewKey)) {
                    AdSession s = AdSession.sessions.get(viewKey);
                    if (s != null && s.activity != null) {
                        s.activity.finish();
                    }
                }
                pendingClose = false;
                delay = 200L;
            }

            // pendingClose and viewKey change only when the runnable runs. A destroy() called
            // between show() and the run therefore acts on the previous page.
            SdkManager.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pendingClose = true;
                    viewKey = System.currentTimeMillis() + "";
                    AdSession session = new AdSession();
                    session.ad = ad;
                    session.listener = adListener;
                    session.config = config;
                    session.type = type;
                    session.placementId = placementId;
                    // The session is put into the map before the context check, so it stays
                    // registered even if no activity is started.
                    AdSession.sessions.put(viewKey, session);

                    if (contextRef.get() == null) {
                        return;
                    }
                    Intent intent = new Intent(contextRef.get(), InterstitialAdActivity.class);
                    // The activity receives only this key and has to look the session up in
                    // AdSession.sessions.
                    intent.putExtra("interstitialAdViewKey", viewKey);
                    // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a
                    // context that is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    contextRef.get().startActivity(intent);
                }
            }, delay);

        } catch (Exception e) {
        }
    }

    public final void destroy() {
        try {
            // destroy() does not reset pendingClose, so a later show() still tries to finish this
            // page and waits 200 ms.
            if (AdSession.sessions.containsKey(viewKey)) {
                AdSession s = AdSession.sessions.get(viewKey);
                if (s != null && s.activity != null) {
                    s.activity.finish();
                }
            }
        } catch (Throwable e) {

        }

    }
}
