// Replacement for the maker's core SDK, which cannot be had: written from its callers in this project.
package com.fhcore.common.utils;

import android.content.Context;

public final class UiUtils {

  /**
   * The id of the app's resource of that name and type, 0 if there is none.
   */
  public static int getResId(Context context, String name, String type) {
    return context.getResources().getIdentifier(name, type, context.getPackageName());
  }

  public static int dpToPx(Context context, float dp) {
    return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
  }
}
