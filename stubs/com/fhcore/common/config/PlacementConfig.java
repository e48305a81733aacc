// Replacement for the maker's core SDK, which cannot be had: written from its callers in this project.
package com.fhcore.common.config;

import com.fhcore.common.sdk.Constants;

import org.json.JSONObject;

/**
 * The display switches of a placement; every switch is off unless the server set it.
 */
public final class PlacementConfig {

  private final JSONObject json;

  PlacementConfig(JSONObject json) {
    this.json = json;
  }

  public int getShowSwitch() {
    return json.optInt("show_switch", Constants.SWITCH_OFF);
  }

  public int getFillSwitch() {
    return json.optInt("fill_switch", Constants.SWITCH_OFF);
  }

  public int getH5Switch() {
    return json.optInt("h5_switch", Constants.SWITCH_OFF);
  }

  public int getH5Fallback() {
    return json.optInt("h5_fallback", Constants.SWITCH_OFF);
  }

  /**
   * The URL of the H5 page.
   */
  public String getH5Data() {
    return json.optString("h5_data", "about:blank");
  }

  /**
   * Milliseconds before the close button of the H5 page shows.
   */
  public long getCloseDelay() {
    return json.optLong("close_delay", 0);
  }
}
