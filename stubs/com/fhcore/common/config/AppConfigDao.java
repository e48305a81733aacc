// Replacement for the maker's core SDK, which cannot be had: written from its callers in this project.
package com.fhcore.common.config;

import android.content.Context;

import com.fhcore.common.sdk.SdkConstants;
import com.fhcore.common.sdk.SdkManager;
import com.fhcore.common.utils.PrefsUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the app's configuration that SdkManager.init saved. Nothing saved reads as empty, and the
 * readers give their defaults.
 */
public final class AppConfigDao {

  private final Context context;

  private AppConfigDao(Context context) {
    this.context = context;
  }

  public static AppConfigDao getInstance(Context context) {
    return new AppConfigDao(context);
  }

  public AppConfig getConfig(String appId) {
    try {
      return new AppConfig(new JSONObject(
          PrefsUtils.getString(context, SdkConstants.PREFS_NAME, "config_" + appId, "{}")));
    } catch (JSONException e) {
      return new AppConfig(new JSONObject());
    }
  }

  /**
   * The part of the saved configuration for one placement, never null.
   */
  JSONObject getPlacement(String placementId, String part) {
    JSONObject placements = getConfig(SdkManager.getInstance().getAppId()).json.optJSONObject("placements");
    JSONObject placement = placements == null ? null : placements.optJSONObject(placementId);
    JSONObject result = placement == null ? null : placement.optJSONObject(part);
    return result == null ? new JSONObject() : result;
  }
}
