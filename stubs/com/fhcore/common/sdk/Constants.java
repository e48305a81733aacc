// Replacement for the maker's core SDK, which cannot be had: written from its callers in this project.
package com.fhcore.common.sdk;

public final class Constants {

  public static final int SWITCH_OFF = 0;
  public static final int SWITCH_ON = 1;
}
