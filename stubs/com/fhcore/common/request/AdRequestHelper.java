// Replacement for the maker's core SDK, which cannot be had: written from its callers in this project.
package com.fhcore.common.request;

import android.content.Context;
import android.net.Uri;

import com.fhcore.common.model.Campaign;
import com.fhcore.common.sdk.SdkManager;
import com.fhcore.common.tracking.AdEventTracker;
import com.fhcore.common.utils.UrlOpener;
import com.jalsaro.core.api.AdListener;
import com.jalsaro.core.callback.InstallCallbackManager;

/**
 * Handles the clicks on the ads of a placement and reports their impressions to the ad server.
 */
public final class AdRequestHelper {

  private final Context context;
  private final String placementId;
  private AdListener listener;
  private Campaign pendingClick;

  public AdRequestHelper(Context context, String placementId) {
    this.context = context;
    this.placementId = placementId;
  }

  public void setListener(AdListener listener) {
    this.listener = listener;
  }

  /**
   * Tells onAdClickStart, tracks the click, then on the main thread opens the app's store page,
   * notes the click for the install callback and tells onAdClickEnd.
   */
  public void handleClick(final Campaign campaign) {
    pendingClick = campaign;
    if (listener != null) {
      listener.onAdClickStart(campaign);
    }
    new AdEventTracker(campaign.getCampaignUrl(), 2, campaign).send(new Runnable() {
      @Override
      public void run() {
        if (pendingClick != campaign) {
          return;
        }
        pendingClick = null;
        UrlOpener.open(context, "market://details?id=" + campaign.getPackageName(), null);
        InstallCallbackManager.getInstance().noteClick(placementId, campaign.getPackageName());
        if (listener != null) {
          listener.onAdClickEnd(campaign);
        }
      }
    });
  }

  public void reportImpression(Campaign campaign, boolean shown) {
    new AdEventTracker(Uri.parse(SdkManager.getInstance().getServerUrl() + "/impression").buildUpon()
        .appendQueryParameter("placement_id", placementId)
        .appendQueryParameter("ad_id", campaign.getId())
        .appendQueryParameter("shown", String.valueOf(shown)).build().toString(), 1, campaign).send(null);
  }

  /**
   * Drops the click in progress: its landing is not opened.
   */
  public void cancel() {
    pendingClick = null;
  }

  /**
   * Drops the listener; a new one can be set afterwards.
   */
  public void release() {
    listener = null;
  }
}
