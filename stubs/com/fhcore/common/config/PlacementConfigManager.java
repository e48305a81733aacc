// Replacement for the maker's core SDK, which cannot be had: written from its callers in this project.
package com.fhcore.common.config;

import android.content.Context;

/**
 * The display config of a placement, from the configuration that SdkManager.init saved.
 */
public final class PlacementConfigManager {

  private final AppConfigDao configDao;

  private PlacementConfigManager(Context context) {
    configDao = AppConfigDao.getInstance(context);
  }

  public static PlacementConfigManager getInstance(Context context) {
    return new PlacementConfigManager(context);
  }

  /**
   * The format is not used by this replacement: configs are kept per placement.
   */
  public PlacementConfig getConfig(String placementId, int format) {
    return new PlacementConfig(configDao.getPlacement(placementId, "config"));
  }
}
