// Replacement for the maker's core SDK, which cannot be had: written from its callers in this project.
package com.jalsaro.core.callback;

import com.jalsaro.core.api.InstallCallbackInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * Per placement, the listener and whether it wants install callbacks. The click path notes which
 * app was clicked on which placement; the install receiver of SdkManager reports the installs.
 * Used on the main thread only.
 */
public final class InstallCallbackManager {

  private static final InstallCallbackManager INSTANCE = new InstallCallbackManager();

  private final Map<String, InstallCallbackInterface> listeners = new HashMap<>();
  private final Map<String, Boolean> callbackWanted = new HashMap<>();
  // package name -> placement id of its last click
  private final Map<String, String> clickedPackages = new HashMap<>();

  public static InstallCallbackManager getInstance() {
    return INSTANCE;
  }

  public void registerListener(String placementId, InstallCallbackInterface listener) {
    listeners.put(placementId, listener);
  }

  public void setInstallCallback(String placementId, boolean wanted) {
    callbackWanted.put(placementId, wanted);
  }

  public void noteClick(String placementId, String packageName) {
    clickedPackages.put(packageName, placementId);
  }

  public void onPackageAdded(String packageName) {
    String placementId = clickedPackages.remove(packageName);
    if (placementId == null || !Boolean.TRUE.equals(callbackWanted.get(placementId))) {
      return;
    }
    InstallCallbackInterface listener = listeners.get(placementId);
    if (listener != null) {
      listener.installedCallback();
    }
  }
}
