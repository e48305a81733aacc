// Replacement for the maker's core SDK, which cannot be had: written from its callers in this project.
package com.jalsaro.core.api;

/**
 * A served ad.
 */
public interface Ad {

  /**
   * A numeric string.
   */
  String getId();

  String getPackageName();

  String getTitle();

  String getBody();

  String getCta();

  String getIconUrl();

  String getImageUrl();

  double getRating();
}
