// Replacement for the maker's core SDK, which cannot be had: written from its callers in this project.
package com.fhcore.common.utils;

import android.content.Context;

/**
 * Shared preferences; without a context a read gives the default and a write does nothing.
 */
public final class PrefsUtils {

  public static int getInt(Context context, String prefsName, String key, int defaultValue) {
    if (context == null) {
      return defaultValue;
    }
    return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getInt(key, defaultValue);
  }

  public static void putInt(Context context, String prefsName, String key, int value) {
    if (context != null) {
      context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
  }

  public static String getString(Context context, String prefsName, String key, String defaultValue) {
    if (context == null) {
      return defaultValue;
    }
    return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, defaultValue);
  }

  public static void putString(Context context, String prefsName, String key, String value) {
    if (context != null) {
      context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
  }
}
