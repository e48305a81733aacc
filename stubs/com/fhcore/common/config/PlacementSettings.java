// Replacement for the maker's core SDK, which cannot be had: written from its callers in this project.
package com.fhcore.common.config;

import com.jalsaro.componentad.loader.AdLoader;

import org.json.JSONObject;

public final class PlacementSettings {

  private final JSONObject json;

  PlacementSettings(JSONObject json) {
    this.json = json;
  }

  public int getPageLimit() {
    return json.optInt("page_limit", 5);
  }

  public int getBackupCount() {
    return json.optInt("backup_count", AdLoader.USE_DEFAULT_COUNT);
  }

  boolean isImpressionReported() {
    return json.optBoolean("report_impression", false);
  }
}
