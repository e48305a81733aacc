// Replacement for the maker's core SDK, which cannot be had: written from its callers in this project.
package com.fhcore.common.utils;

import android.util.Log;

public final class Logger {

  public static void debug(String tag, String message) {
    Log.d(tag, message);
  }

  public static void info(String tag, String message) {
    Log.i(tag, message);
  }

  public static void log(String tag, String message) {
    Log.v(tag, message);
  }
}
