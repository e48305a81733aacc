/*
 * Public entry point for one interstitial placement: each instance builds an InterstitialAdImpl
 * for the placement id and forwards type, category, config, fill, availability, show and destory
 * calls to it. The listener and the install-callback flag are also recorded in
 * InstallCallbackManager under the same placement id, which is why the id is kept here as well as
 * in the implementation. The type and config are copied into a session when show() runs, and the
 * category goes straight to the loader.
 */
package com.jalsaro.componentad.interstitial.api;

import android.content.Context;

import com.fhcore.common.utils.Logger;
import com.jalsaro.componentad.interstitial.impl.InterstitialAdImpl;
import com.jalsaro.core.callback.InstallCallbackManager;

public class InterstitialAd {

    private InterstitialAdImpl mInterstitialAdImpl;
    private String placementId;

    /**
     * The implementation passes these codes to onLoadError from its init, network and data-level
     * checks. Codes taken from a loader AdError are passed through as they are, so a listener can
     * receive other values too.
     */
    public class ERROR {
        public static final int NETWORK_ERROR = 1;
        public static final int SERVER_ERROR = 2;
        public static final int INIT_ERROR = 3;
        public static final int ACTIVITY_ERROR = 4;   // Activity错误
        public static final int UPLOAD_DATA_LEVEL_NONE = 5;  // 数据上传等级不允许

    }

    /**
     * Stored through setType and copied into the AdSession when show() runs; the implementation
     * uses DIALOG if setType is never called.
     */
    public class Type {
        public static final int FULLSCREEN = 1;
        public static final int DIALOG = 2;
        public static final int HALFSCREEN = 3;

    }

    public InterstitialAd(Context context, String placementId) {
        mInterstitialAdImpl = new InterstitialAdImpl(context, placementId);
        this.placementId = placementId;
    }


    /**
     * 设置广告类型
     */
    public void setType(int type) {
        mInterstitialAdImpl.setType(type);
    }

    /**
     * 设置广告投放类型
     */
    public void setCategory(int category) {
        mInterstitialAdImpl.setCategory(category);
    }

    /**
     * 设置广告监听器
     */
    public void setAdListener(InterstitialAdListener adListener) {
        Logger.debug("InterstitialAdImpl"," setAdListener" + (adListener == null));
        mInterstitialAdImpl.setAdListener(adListener);

        // The listener is registered in two places: on the implementation, and with
        // InstallCallbackManager keyed by this placement id. Both should be set from here.
        InstallCallbackManager.getInstance().registerListener(placementId, adListener);
    }

    /**
     * Kept in InstallCallbackManager under this placement id rather than on the implementation.
     */
    public void setInstallCallBack(boolean installCallBack) {
        InstallCallbackManager.getInstance().setInstallCallback(placementId, installCallBack);
    }


    public void setInterstitialConfig(InterstitialConfig config) {
        mInterstitialAdImpl.setInterstitialConfig(config);
    }

    /**
     * 预加载
     */
    public void fill() {
        mInterstitialAdImpl.fill();
    }

    /**
     * 广告是否加载成功
     */
    public boolean isAvailable() {
        return mInterstitialAdImpl.isAvailable();
    }

    /**
     * 展示
     */
    public void show() {
        mInterstitialAdImpl.show();
    }

    /**
     * 销毁
     */
    public void destory() {
        // Only finishes the page opened by the latest show(), if it is still recorded; the loader
        // and listener are left in place.
        mInterstitialAdImpl.destroy();
    }

}
