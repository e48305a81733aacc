// Replacement for the maker's core SDK, which cannot be had: written from its callers in this project.
package com.fhcore.common.sdk;

public final class SdkConstants {

  /**
   * The shared preferences of the SDK.
   */
  public static final String PREFS_NAME = "jalsaro_sdk";
}
