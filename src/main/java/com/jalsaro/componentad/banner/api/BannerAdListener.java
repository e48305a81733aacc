/*
 * Callbacks that BannerAdView sends to its host about loading, showing, clicks and close taps.
 */
package com.jalsaro.componentad.banner.api;

import com.jalsaro.core.api.InstallCallbackInterface;

public interface BannerAdListener extends InstallCallbackInterface{
  
  void onLoadError(int error);
  
  void onAdLoaded();

  void onAdShowed();

  void onAdClicked();

  void onAdClose();
}
