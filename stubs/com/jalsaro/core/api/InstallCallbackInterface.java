// Replacement for the maker's core SDK, which cannot be had: written from its callers in this project.
package com.jalsaro.core.api;

/**
 * Told when an app that was clicked in an ad of its placement gets installed.
 */
public interface InstallCallbackInterface {

  void installedCallback();
}
