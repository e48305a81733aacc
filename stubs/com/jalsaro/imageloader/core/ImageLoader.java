// Replacement for the maker's core SDK, which cannot be had: written from its callers in this project.
package com.jalsaro.imageloader.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fhcore.common.sdk.SdkManager;
import com.fhcore.common.utils.CommonUtils;

/**
 * Downloads an image off the main thread, decodes it and answers on the main thread.
 */
public final class ImageLoader {

  private static final ImageLoader INSTANCE = new ImageLoader();

  public static ImageLoader get(Context context) {
    return INSTANCE;
  }

  public void load(final String url, final ImageCallback callback) {
    SdkManager.getInstance().execute(new Runnable() {
      @Override
      public void run() {
        Bitmap bitmap = null;
        String error = "cannot decode";
        try {
          byte[] data = CommonUtils.httpGet(url);
          bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception e) {
          error = String.valueOf(e.getMessage());
        }
        final Bitmap result = bitmap;
        final String message = error;
        SdkManager.getInstance().postDelayed(new Runnable() {
          @Override
          public void run() {
            if (result != null) {
              callback.onSuccessLoad(result, url);
            } else {
              callback.onFailedLoad(url, message);
            }
          }
        }, 0);
      }
    });
  }
}
