/*
 * Runs ExampleActivity under Robolectric against a local AdServerStandIn. The server gets a banner
 * and an interstitial placement, and the host activity is created with the server URL. After
 * settling, the intent its interstitial sent is used to build InterstitialAdActivity by hand,
 * because Robolectric only records started activities. The visible texts of both screens and the
 * server's request log are printed.
 */
package com.jalsaro.componentad.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jalsaro.componentad.AdTestSupport;
import com.jalsaro.componentad.interstitial.api.InterstitialAdActivity;
import com.jalsaro.standin.AdServerStandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the example with Robolectric as its host: starts the ad server stand-in, starts
 * ExampleActivity, then the interstitial activity from the intent it sent, and prints what each
 * screen shows. Started by `mvn -q -Pexample test`.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {

  /**
   * Single-quoted JSON, which org.json's parser accepts. Every %1$s is replaced with the server
   * URL by String.format, so impression and click URLs point back at the server. Unlike
   * AdTestSupport.campaign, these campaigns have no icon or image URLs.
   */
  private static final String DESCRIPTION = "{'placements': {"
      + "'example-banner': {'campaigns': ["
      + "  {'id': '101', 'package_name': 'com.example.puzzle', 'title': 'Puzzle Quest', 'body': 'Match three gems',"
      + "   'cta': 'Install', 'rating': 4.5, 'impression_url': '%1$s/imp/101', 'campaign_url': '%1$s/click/101'},"
      + "  {'id': '102', 'package_name': 'com.example.notes', 'title': 'Quick Notes', 'body': 'Write it down',"
      + "   'cta': 'Get', 'rating': 4, 'impression_url': '%1$s/imp/102', 'campaign_url': '%1$s/click/102'}]},"
      + "'example-interstitial': {'campaigns': ["
      + "  {'id': '201', 'package_name': 'com.example.racer', 'title': 'Street Racer', 'body': 'Drive fast',"
      + "   'cta': 'Play now', 'rating': 5, 'impression_url': '%1$s/imp/201', 'campaign_url': '%1$s/click/201'},"
      + "  {'id': '202', 'package_name': 'com.example.chef', 'title': 'Home Chef', 'body': 'Cook at home',"
      + "   'cta': 'Install', 'rating': 3, 'impression_url': '%1$s/imp/202', 'campaign_url': '%1$s/click/202'}]}}}";

  @Test
  public void run() throws Exception {
    // The server starts with an empty description because its URL, which the description needs, is
    // only known once the server exists.
    AdServerStandIn server = new AdServerStandIn(new JSONObject());
    server.setDescription(new JSONObject(String.format(DESCRIPTION, server.getUrl())));
    System.out.println("ad server stand-in at " + server.getUrl());

    Intent start = new Intent(RuntimeEnvironment.getApplication(), ExampleActivity.class)
        .putExtra(ExampleActivity.EXTRA_SERVER_URL, server.getUrl());
    ExampleActivity host = Robolectric.buildActivity(ExampleActivity.class, start).setup().get();
    AdTestSupport.settle();
    System.out.println("host screen shows: " + AdTestSupport.shownTexts(host.findViewById(android.R.id.content)));

    // The intent that InterstitialAd.show() sent after the fill loaded during the first settle.
    Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    InterstitialAdActivity interstitial = Robolectric.buildActivity(InterstitialAdActivity.class, sent).setup().get();
    AdTestSupport.settle();
    System.out.println("interstitial screen shows: " + AdTestSupport.shownTexts(interstitial.findViewById(android.R.id.content)));
    System.out.println("ad server was asked for: " + server.getRequests());
    server.stop();
  }
}
