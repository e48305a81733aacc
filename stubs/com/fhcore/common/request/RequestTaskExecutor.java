// Replacement for the maker's core SDK, which cannot be had: written from its callers in this project.
package com.fhcore.common.request;

import android.content.Context;

import com.fhcore.common.sdk.SdkManager;

/**
 * Runs a RequestTask on the SDK's worker thread, then reports FINISHED there.
 */
public final class RequestTaskExecutor {

  public RequestTaskExecutor(Context context) {
  }

  public void execute(final RequestTask task, final RequestTask.StatusListener listener) {
    SdkManager.getInstance().execute(new Runnable() {
      @Override
      public void run() {
        task.onStart();
        task.storeToken();
        task.onEnd();
        listener.onStatusChanged(RequestTask.Status.FINISHED);
      }
    });
  }
}
