// Replacement for the maker's core SDK, which cannot be had: written from its callers in this project.
package com.fhcore.common.config;

import org.json.JSONObject;

public final class AppConfig {

  private static final long DEFAULT_CACHE_TTL = 60 * 60 * 1000L;

  final JSONObject json;

  AppConfig(JSONObject json) {
    this.json = json;
  }

  /**
   * How long cached campaigns stay fresh, in milliseconds.
   */
  public long getCacheTtl() {
    return json.optLong("cache_ttl", DEFAULT_CACHE_TTL);
  }
}
