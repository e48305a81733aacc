// Replacement for the maker's core SDK, which cannot be had: written from its callers in this project.
package com.jalsaro.core.api;

import java.util.List;

/**
 * Events of a load and of the clicks on the ads it gave.
 */
public interface AdListener {

  void onAdLoaded(List<Ad> ads);

  /**
   * The ads were fetched into the cache.
   */
  void onAdfilled();

  void onAdClicked(Ad ad);

  void onAdClickStart(Ad ad);

  void onAdClickEnd(Ad ad);

  void onLoadError(AdError error);

  void installedCallback();
}
