// Replacement for the maker's core SDK, which cannot be had: written from its callers in this project.
package com.jalsaro.imageloader.core;

import android.graphics.Bitmap;

/**
 * Answer of ImageLoader, on the main thread.
 */
public interface ImageCallback {

  void onSuccessLoad(Bitmap bitmap, String url);

  void onFailedLoad(String url, String message);
}
