// Replacement for the maker's core SDK, which cannot be had: written from its callers in this project.
package com.fhcore.common.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class UrlOpener {

  /**
   * Opens the URL in a new task; packageName, if not null, picks the app that opens it.
   */
  public static void open(Context context, String url, String packageName) {
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    if (packageName != null) {
      intent.setPackage(packageName);
    }
    try {
      context.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      Logger.info("UrlOpener", "nothing opens " + url);
    }
  }
}
