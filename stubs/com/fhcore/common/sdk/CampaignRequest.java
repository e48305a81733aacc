// Replacement for the maker's core SDK, which cannot be had: written from its callers in this project.
package com.fhcore.common.sdk;

import android.content.Context;
import android.net.Uri;

import com.fhcore.common.db.ContinueTokenDao;
import com.fhcore.common.db.DatabaseHelper;
import com.fhcore.common.model.CampaignResult;
import com.fhcore.common.utils.CommonUtils;

import org.json.JSONObject;

/**
 * Asks the ad server for the campaigns of a placement and answers the callback on the main
 * thread. prepare() starts the request; the setters add its parameters.
 */
public final class CampaignRequest {

  public interface Callback {

    void onSuccess(CampaignResult result);

    void onFailed(String message);
  }

  private final Context context;
  private final String placementId;
  private Callback callback;
  private Uri.Builder uri;

  /**
   * The flag is not used by this replacement.
   */
  public CampaignRequest(Context context, String placementId, boolean flag) {
    this.context = context;
    this.placementId = placementId;
  }

  public void setCallback(Callback callback) {
    this.callback = callback;
  }

  public void prepare() {
    uri = Uri.parse(SdkManager.getInstance().getServerUrl() + "/campaigns").buildUpon()
        .appendQueryParameter("app_id", SdkManager.getInstance().getAppId())
        .appendQueryParameter("placement_id", placementId);
  }

  public void setPriority(String priority) {
    uri.appendQueryParameter("priority", priority);
  }

  public void setOffset(int offset) {
    uri.appendQueryParameter("offset", String.valueOf(offset));
  }

  public void setAdCount(int adCount) {
    uri.appendQueryParameter("ad_count", String.valueOf(adCount));
  }

  /**
   * How many campaigns the server sends at most.
   */
  public void setBackupCount(int backupCount) {
    uri.appendQueryParameter("count", String.valueOf(backupCount));
  }

  public void setSortOrder(int sortOrder) {
    uri.appendQueryParameter("sort_order", String.valueOf(sortOrder));
  }

  /**
   * A JSON array of the campaign ids the server leaves out.
   */
  public void setCampaignIds(String campaignIds) {
    uri.appendQueryParameter("campaign_ids", campaignIds);
  }

  /**
   * A null token, when none is kept, is not sent.
   */
  public void setContinueToken(String token) {
    if (token != null) {
      uri.appendQueryParameter("continue_token", token);
    }
  }

  public void setMode(String mode) {
    uri.appendQueryParameter("mode", mode);
  }

  /**
   * No campaigns at all is onFailed("result is null"). The continue token of the answer is saved
   * for the next request, and none clears it.
   */
  public void request(boolean fillMode) {
    final String url = uri.build().toString();
    SdkManager.getInstance().execute(new Runnable() {
      @Override
      public void run() {
        CampaignResult result = null;
        String error = "result is null";
        try {
          byte[] body = CommonUtils.httpGet(url);
          if (body.length > 0) {
            result = new CampaignResult(new JSONObject(new String(body, "UTF-8")));
            ContinueTokenDao.getInstance(DatabaseHelper.getInstance(context))
                .saveToken(placementId, result.getContinueToken());
          }
        } catch (Exception e) {
          error = String.valueOf(e.getMessage());
        }
        final CampaignResult answer = result != null && !result.getCampaigns().isEmpty() ? result : null;
        final String message = error;
        SdkManager.getInstance().postDelayed(new Runnable() {
          @Override
          public void run() {
            if (answer != null) {
              callback.onSuccess(answer);
            } else {
              callback.onFailed(message);
            }
          }
        }, 0);
      }
    });
  }
}
