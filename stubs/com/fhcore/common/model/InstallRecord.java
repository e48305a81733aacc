// Replacement for the maker's core SDK, which cannot be had: written from its callers in this project.
package com.fhcore.common.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An app of a served campaign that was found installed, and when.
 */
public final class InstallRecord {

  private final String adId;
  private final String packageName;
  private final long time;

  public InstallRecord(String adId, String packageName, long time) {
    this.adId = adId;
    this.packageName = packageName;
    this.time = time;
  }

  public InstallRecord(JSONObject json) {
    this(json.optString("ad_id"), json.optString("package_name"), json.optLong("time"));
  }

  public JSONObject toJson() {
    try {
      return new JSONObject().put("ad_id", adId).put("package_name", packageName).put("time", time);
    } catch (JSONException e) {
      throw new IllegalStateException(e);
    }
  }
}
