// Replacement for the maker's core SDK, which cannot be had: written from its callers in this project.
package com.fhcore.common.config;

import android.content.Context;

/**
 * The settings of a placement, from the configuration that SdkManager.init saved.
 */
public final class PlacementSettingsDao {

  private final AppConfigDao configDao;

  private PlacementSettingsDao(Context context) {
    configDao = AppConfigDao.getInstance(context);
  }

  public static PlacementSettingsDao getInstance(Context context) {
    return new PlacementSettingsDao(context);
  }

  /**
   * The format is not used by this replacement: settings are kept per placement.
   */
  public PlacementSettings getSettings(String placementId, int format) {
    return new PlacementSettings(configDao.getPlacement(placementId, "settings"));
  }

  public boolean shouldReportImpression(String placementId, int format, String adId) {
    return getSettings(placementId, format).isImpressionReported();
  }
}
