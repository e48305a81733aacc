// Replacement for the maker's core SDK, which cannot be had: written from its callers in this project.
package com.fhcore.common.tracking;

import com.fhcore.common.sdk.SdkManager;
import com.fhcore.common.utils.CommonUtils;
import com.fhcore.common.utils.Logger;
import com.jalsaro.core.api.Ad;

/**
 * Sends a tracking URL (type 1 impression, 2 click) with an HTTP GET off the main thread.
 */
public final class AdEventTracker {

  private static final String TAG = "AdEventTracker";

  private final String url;
  private final int type;
  private final Ad ad;

  public AdEventTracker(String url, int type, Ad ad) {
    this.url = url;
    this.type = type;
    this.ad = ad;
  }

  /**
   * done, if not null, runs on the main thread once the URL was sent or failed.
   */
  public void send(final Runnable done) {
    SdkManager.getInstance().execute(new Runnable() {
      @Override
      public void run() {
        try {
          CommonUtils.httpGet(url);
        } catch (Exception e) {
          Logger.info(TAG, "type " + type + " of ad " + (ad == null ? null : ad.getId()) + " not sent: " + e);
        }
        if (done != null) {
          SdkManager.getInstance().postDelayed(done, 0);
        }
      }
    });
  }
}
