package com.jalsaro.componentad.interstitial.api;

import com.jalsaro.core.api.InstallCallbackInterface;

/**
 * Listener for the events of an interstitial ad.
 */
public interface InterstitialAdListener extends InstallCallbackInterface {

	/**
	 * Callback when load the ad fail.
	 *
	 * @param error the Error Code
	 */
	 void onLoadError(int error);

	/**
	 * Callback when load the ad success.
	 */
	void onAdLoaded();

	/**
	 * Callback when the ad is shown.
	 */
	 void onAdShowed();

	/**
	 * Callback when ad is clicked.
	 */
	void onAdClicked();

	/**
	 * Callback when ad close.
	 */
	 void onAdClose();


}
