// Replacement for the maker's core SDK, which cannot be had: written from its callers in this project.
package com.fhcore.common.sdk;

import android.content.Context;

import com.fhcore.common.utils.PrefsUtils;

/**
 * The data level that the host app allows. Upload is allowed unless the level is LEVEL_NONE.
 */
public final class DataLevelManager {

  public static final int LEVEL_NONE = 0;
  public static final int LEVEL_ALL = 1;

  private static final String KEY = "data_level";

  private final Context context;

  private DataLevelManager(Context context) {
    this.context = context;
  }

  public static DataLevelManager getInstance(Context context) {
    return new DataLevelManager(context);
  }

  public void setDataLevel(int level) {
    PrefsUtils.putInt(context, SdkConstants.PREFS_NAME, KEY, level);
  }

  public boolean isUploadAllowed() {
    return PrefsUtils.getInt(context, SdkConstants.PREFS_NAME, KEY, LEVEL_ALL) != LEVEL_NONE;
  }
}
