/*
 * Checks that an install broadcast for a clicked campaign's package reaches the listener of the
 * placement it was clicked in, but only where setInstallCallBack(true) was set. Two banners and an
 * interstitial are loaded and clicked against three one-campaign placements, and then
 * PACKAGE_ADDED broadcasts are sent for all three packages.
 */
package com.jalsaro.componentad;

import static com.jalsaro.componentad.AdTestSupport.campaigns;
import static com.jalsaro.componentad.AdTestSupport.init;
import static com.jalsaro.componentad.AdTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.fhcore.common.utils.UiUtils;
import com.jalsaro.componentad.banner.api.BannerAdView;
import com.jalsaro.componentad.interstitial.api.InterstitialAd;
import com.jalsaro.componentad.interstitial.api.InterstitialAdActivity;
import com.jalsaro.standin.AdServerStandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class InstallCallbackTest {

  private final AdTestSupport.Events bannerEvents = new AdTestSupport.Events();
  private final AdTestSupport.Events interstitialEvents = new AdTestSupport.Events();
  private final AdTestSupport.Events quietEvents = new AdTestSupport.Events();

  /**
   * Attaches, loads and clicks a banner, settling after each step so the load and the click have
   * reached the server before the next ad starts.
   */
  private void clickBanner(Activity activity, String placementId, boolean installCallBack,
      AdTestSupport.Events events) throws Exception {
    BannerAdView banner = new BannerAdView(activity, placementId);
    banner.setAdListener(events);
    banner.setInstallCallBack(installCallBack);
    activity.setContentView(banner);
    banner.load();
    settle();
    banner.performClick();
    settle();
  }

  /**
   * Idling the main looper delivers the broadcast to registered receivers before the next step.
   */
  private void installed(Activity activity, String packageName) {
    activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void installOfAClickedAppReachesItsPlacementsListener() throws Exception {
    AdServerStandIn server = AdTestSupport.startServer();
    // Campaign ids 1, 2 and 3 give the packages com.example.app1 to com.example.app3 that are used
    // by the broadcasts below.
    init(server, new JSONObject().put("placements", new JSONObject().put("banner", campaigns(server, "1"))
        .put("inter", campaigns(server, "2")).put("quiet", campaigns(server, "3"))));
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    clickBanner(activity, "banner", true, bannerEvents);
    clickBanner(activity, "quiet", false, quietEvents);
    InterstitialAd interstitial = new InterstitialAd(activity, "inter");
    interstitial.setAdListener(interstitialEvents);
    interstitial.setInstallCallBack(true);
    interstitial.fill();
    settle();
    InterstitialAdActivity shown = AdTestSupport.show(interstitial).get();
    // Clicking the download button counts as the interstitial's click; the button is found by
    // resource name through UiUtils.getResId.
    shown.findViewById(UiUtils.getResId(shown, "jalsaro_download", "id")).performClick();
    settle();

    installed(activity, "com.example.app1");
    installed(activity, "com.example.app2");
    installed(activity, "com.example.app3");
    server.stop();

    assertEquals(Arrays.asList("loaded", "showed", "clicked", "installed"), bannerEvents.calls);
    // The interstitial reports loaded twice, once for fill() and once more when shown.
    assertEquals(Arrays.asList("loaded", "loaded", "showed", "clicked", "installed"), interstitialEvents.calls);
    // This placement's package was installed too, but without the install callback no installed
    // call is expected.
    assertEquals(Arrays.asList("loaded", "showed", "clicked"), quietEvents.calls);
  }
}
