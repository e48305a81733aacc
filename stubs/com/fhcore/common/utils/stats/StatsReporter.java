// Replacement for the maker's core SDK, which cannot be had: written from its callers in this project.
package com.fhcore.common.utils.stats;

import com.fhcore.common.sdk.SdkManager;
import com.fhcore.common.tracking.AdEventTracker;

/**
 * Sends an event to the ad server; params is a query string.
 */
public final class StatsReporter {

  public static void report(int eventId, String params) {
    new AdEventTracker(SdkManager.getInstance().getServerUrl() + "/report?event=" + eventId + "&" + params,
        0, null).send(null);
  }
}
