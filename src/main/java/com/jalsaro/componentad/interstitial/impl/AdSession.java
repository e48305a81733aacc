/*
 * Holds what one displayed interstitial page needs: its ad, listener, config, type and placement.
 * InterstitialAdImpl.show() fills a session and stores it in the static map under a timestamp key,
 * and only that key goes into the Intent.
 */
package com.jalsaro.componentad.interstitial.impl;

import com.jalsaro.componentad.interstitial.api.InterstitialAdActivity;
import com.jalsaro.componentad.interstitial.api.InterstitialAdListener;
import com.jalsaro.componentad.interstitial.api.InterstitialConfig;
import com.jalsaro.core.api.Ad;

import java.util.HashMap;
import java.util.Map;

public final class AdSession {
    public String placementId = null;       // 广告单元id
    public Ad ad = null;                   // 广告实体
    public int type = 0;                    // 广告样式
    public InterstitialConfig config = null;// 插屏配置
    public InterstitialAdListener listener = null; // 广告监听器
    /**
     * show() does not set this; InterstitialAdImpl only reads it to finish the page, and skips it
     * when it is null.
     */
    public InterstitialAdActivity activity;
    // 按视图标识保存session
    public static Map<String, AdSession> sessions = new HashMap<String, AdSession>();
}
