// Replacement for the maker's core SDK, which cannot be had: written from its callers in this project.
package com.fhcore.common.request;

/**
 * A task that RequestTaskExecutor runs off the main thread: onStart, storeToken, onEnd.
 */
public abstract class RequestTask {

  public static final class Status {

    public static final int FINISHED = 1;
  }

  public interface StatusListener {

    void onStatusChanged(int status);
  }

  public abstract void onStart();

  public abstract void storeToken();

  public abstract void onEnd();
}
