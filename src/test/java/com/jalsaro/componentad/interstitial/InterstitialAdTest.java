/*
 * Exercises InterstitialAd and InterstitialAdActivity against a fresh AdServerStandIn in each
 * test. It covers fill caching, the error code for each failing fill or show, each display type, a
 * parcelled config, the download click, three ways to close, and the H5 page with and without
 * campaigns. Successful shows go through AdTestSupport.show, which calls show(), settles and
 * builds the activity from the intent it sent.
 */
package com.jalsaro.componentad.interstitial;

import static com.jalsaro.componentad.AdTestSupport.campaigns;
import static com.jalsaro.componentad.AdTestSupport.count;
import static com.jalsaro.componentad.AdTestSupport.init;
import static com.jalsaro.componentad.AdTestSupport.placement;
import static com.jalsaro.componentad.AdTestSupport.settle;
import static com.jalsaro.componentad.AdTestSupport.shownTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.widget.ImageView;
import android.widget.TextView;

import com.fhcore.common.sdk.Constants;
import com.fhcore.common.sdk.DataLevelManager;
import com.fhcore.common.utils.UiUtils;
import com.jalsaro.componentad.AdTestSupport;
import com.jalsaro.componentad.interstitial.api.InterstitialAd;
import com.jalsaro.componentad.interstitial.api.InterstitialAdActivity;
import com.jalsaro.componentad.interstitial.api.InterstitialConfig;
import com.jalsaro.componentad.interstitial.api.InterstitialH5View;
import com.jalsaro.standin.AdServerStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {

  private AdServerStandIn server;
  private Activity host;
  private Application application;
  /**
   * Shared by every ad a test creates, so the expected lists hold all their calls in order.
   */
  private final AdTestSupport.Events events = new AdTestSupport.Events();

  @Before
  public void setUp() throws Exception {
    server = AdTestSupport.startServer();
    host = Robolectric.buildActivity(Activity.class).setup().get();
    application = host.getApplication();
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /**
   * Creates an ad for placement "inter" with the given type and fills it, settling so that the
   * load report has arrived.
   */
  private InterstitialAd filledAd(int type) throws Exception {
    InterstitialAd ad = new InterstitialAd(host, "inter");
    ad.setType(type);
    ad.setAdListener(events);
    ad.fill();
    settle();
    return ad;
  }

  private View view(Activity activity, String id) {
    return activity.findViewById(UiUtils.getResId(activity, id, "id"));
  }

  @Test
  public void fillCachesTheAd() throws Exception {
    init(server, placement("inter", campaigns(server, "1")));
    InterstitialAd ad = filledAd(InterstitialAd.Type.DIALOG);

    // Filling alone reports loaded but not showed.
    assertEquals(Collections.singletonList("loaded"), events.calls);
    assertTrue(ad.isAvailable());
  }

  @Test
  public void fillReportsErrors() throws Exception {
    AdTestSupport.resetSdk();
    // Without init, fill is expected to report error 3.
    filledAd(InterstitialAd.Type.DIALOG);

    init(server, placement("inter", new JSONObject()));
    // The data level is set to none only for this fill, which is expected to report error 5.
    DataLevelManager.getInstance(host).setDataLevel(DataLevelManager.LEVEL_NONE);
    filledAd(InterstitialAd.Type.DIALOG);
    DataLevelManager.getInstance(host).setDataLevel(DataLevelManager.LEVEL_ALL);
    // A placement with no campaigns reports error 7 and leaves nothing available.
    InterstitialAd empty = filledAd(InterstitialAd.Type.DIALOG);
    assertFalse(empty.isAvailable());

    // A placement with no campaigns and only a config in which show_switch and fill_switch are 1
    // is still expected to report loaded.
    init(server, placement("inter", new JSONObject().put("config",
        new JSONObject().put("show_switch", 1).put("fill_switch", 1))));
    filledAd(InterstitialAd.Type.DIALOG);

    assertEquals(Arrays.asList("error 3", "error 5", "error 7", "loaded"), events.calls);
  }

  @Test
  public void showsEachTypeFromTheCache() throws Exception {
    init(server, placement("inter", campaigns(server, "1", "2", "3")));
    // Types 1 to 3 are used as plain ints. Each pass fills and shows a new ad, and the ad for type
    // n is expected to show campaign n, one campaign further on each pass.
    for (int type = 1; type <= 3; type++) {
      events.calls.clear();
      InterstitialAdActivity activity = AdTestSupport.show(filledAd(type)).get();

      // loaded comes twice, once from fill and once more on show, before showed.
      assertEquals(Arrays.asList("loaded", "loaded", "showed"), events.calls);
      String id = String.valueOf(type);
      // Type 1 lays its texts out under jalsaro_view_app and the other types under
      // jalsaro_content_view.
      View content = view(activity, type == 1 ? "jalsaro_view_app" : "jalsaro_content_view");
      assertEquals(Arrays.asList("Title " + id, "\u2605", "\u2605", "\u2605", "\u2605", "\u2606", "Body " + id, "Install " + id),
          shownTexts(content));
      assertTrue(((ImageView) view(activity, "jalsaro_app_banner")).getDrawable() instanceof BitmapDrawable);
      assertTrue(((ImageView) view(activity, "jalsaro_app_icon")).getDrawable() instanceof BitmapDrawable);
      // Ad choice stays hidden unless a config turns it on.
      assertEquals(View.GONE, view(activity, "jalsaro_ad_choice").getVisibility());
    }
  }

  @Test
  public void configTakesEffectAndSurvivesAParcel() throws Exception {
    InterstitialConfig config = new InterstitialConfig();
    config.setAdChoiceSwitch(Constants.SWITCH_ON);
    config.setAppNameColor(android.R.color.holo_red_dark);
    config.setButtonTextColor(android.R.color.holo_green_dark);
    Parcel parcel = Parcel.obtain();
    config.writeToParcel(parcel, 0);
    parcel.setDataPosition(0);
    InterstitialConfig copy = InterstitialConfig.CREATOR.createFromParcel(parcel);

    init(server, placement("inter", campaigns(server, "1")));
    InterstitialAd ad = filledAd(InterstitialAd.Type.HALFSCREEN);
    // The config is set after fill but before show, and it still takes effect in the shown
    // activity.
    ad.setInterstitialConfig(copy);
    InterstitialAdActivity activity = AdTestSupport.show(ad).get();

    assertEquals(View.VISIBLE, view(activity, "jalsaro_ad_choice").getVisibility());
    // Colors are given as resource ids and compared as resolved values.
    assertEquals(activity.getResources().getColor(android.R.color.holo_red_dark),
        ((TextView) view(activity, "jalsaro_app_name")).getCurrentTextColor());
    assertEquals(activity.getResources().getColor(android.R.color.holo_green_dark),
        ((TextView) view(activity, "jalsaro_download")).getCurrentTextColor());
  }

  @Test
  public void showReportsErrorsBeforeAnythingOpens() throws Exception {
    AdTestSupport.resetSdk();
    // No fill comes before these shows, and each one is expected to fail before any activity
    // starts.
    InterstitialAd ad = new InterstitialAd(host, "inter");
    ad.setAdListener(events);
    ad.show();
    init(server, placement("inter", campaigns(server, "1")));
    ConnectivityManager connectivity = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo network = connectivity.getActiveNetworkInfo();
    // The network is restored right after show() without settling, so the expected error 1 depends
    // on the state during that call; this differs from the code 2 that a banner load reports with
    // no network.
    shadowOf(connectivity).setActiveNetworkInfo(null);
    ad.show();
    shadowOf(connectivity).setActiveNetworkInfo(network);
    DataLevelManager.getInstance(host).setDataLevel(DataLevelManager.LEVEL_NONE);
    ad.show();
    settle();

    assertEquals(Arrays.asList("error 3", "error 1", "error 5"), events.calls);
    assertNull(shadowOf(application).getNextStartedActivity());
  }

  @Test
  public void buttonClickIsHandled() throws Exception {
    init(server, placement("inter", campaigns(server, "1")));
    InterstitialAdActivity activity = AdTestSupport.show(filledAd(InterstitialAd.Type.FULLSCREEN)).get();
    // Clears the interstitial activity's own start so that the next started activity is the
    // landing page.
    shadowOf(application).clearNextStartedActivities();

    view(activity, "jalsaro_download").performClick();
    settle();

    // One clicked call follows the usual fill and show calls.
    assertEquals(Arrays.asList("loaded", "loaded", "showed", "clicked"), events.calls);
    assertEquals(1, count(server, "/click/1"));
    assertEquals("market://details?id=com.example.app1",
        shadowOf(application).getNextStartedActivity().getDataString());
  }

  @Test
  public void closesByButtonTouchOutsideAndDestroy() throws Exception {
    init(server, placement("inter", campaigns(server, "1", "2", "3")));
    // Each close path uses its own filled ad, drawn from three campaigns, and afterwards each
    // controller is taken through pause, stop and destroy.
    ActivityController<InterstitialAdActivity> byButton = AdTestSupport.show(filledAd(InterstitialAd.Type.DIALOG));
    view(byButton.get(), "jalsaro_icon_close").performClick();
    assertTrue(byButton.get().isFinishing());
    byButton.pause().stop().destroy();

    ActivityController<InterstitialAdActivity> byTouch = AdTestSupport.show(filledAd(InterstitialAd.Type.DIALOG));
    long now = SystemClock.uptimeMillis();
    // A touch far outside the window, at -500, -500, is expected to finish a dialog-type ad.
    byTouch.get().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, -500, -500, 0));
    assertTrue(byTouch.get().isFinishing());
    byTouch.pause().stop().destroy();

    InterstitialAd ad = filledAd(InterstitialAd.Type.DIALOG);
    ActivityController<InterstitialAdActivity> byDestroy = AdTestSupport.show(ad);
    ad.destory();
    assertTrue(byDestroy.get().isFinishing());
    byDestroy.pause().stop().destroy();

    assertEquals(3, Collections.frequency(events.calls, "close"));
  }

  @Test
  public void showsTheH5Page() throws Exception {
    String page = server.getUrl() + "/page.html";
    // With h5_switch 1 and h5_data set, the activity is expected to show that page; close_delay
    // 3000 matches the 3000 ms after which the close button appears below.
    init(server, placement("inter", campaigns(server, "1").put("config", new JSONObject()
        .put("h5_switch", 1).put("h5_data", page).put("close_delay", 3000))));
    InterstitialAdActivity activity = AdTestSupport.show(filledAd(InterstitialAd.Type.FULLSCREEN)).get();

    InterstitialH5View h5 = (InterstitialH5View) view(activity, "jalsaro_h5_view");
    assertEquals(View.VISIBLE, h5.getVisibility());
    assertEquals(page, shadowOf(h5).getLastLoadedUrl());
    // Here the second loaded comes after showed, unlike the native layouts, where it comes before.
    assertEquals(Arrays.asList("loaded", "showed", "loaded"), events.calls);
    assertEquals(1, count(server, "/notice/1"));
    assertEquals(View.GONE, view(activity, "jalsaro_icon_close").getVisibility());
    // Advances main looper time by the close delay, after which the close button is visible.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
    assertEquals(View.VISIBLE, view(activity, "jalsaro_icon_close").getVisibility());

    shadowOf(application).clearNextStartedActivities();
    // A link followed inside the page is taken over (true) and opened as a started activity. It is
    // reported as a click, with a click request and a report request that names the placement.
    assertTrue(shadowOf(h5).getWebViewClient().shouldOverrideUrlLoading(h5, "https://landing.example/"));
    settle();
    assertEquals("https://landing.example/", shadowOf(application).getNextStartedActivity().getDataString());
    assertEquals("clicked", events.calls.get(3));
    assertEquals(1, count(server, "/click/1"));
    assertEquals(1, count(server, "/report?event=1004714&msg=inter"));

    // The page's confirm dialog is expected to be cancelled rather than answered.
    JsResult dialog = new JsResult(null);
    shadowOf(h5).getWebChromeClient().onJsConfirm(h5, page, "Leave?", dialog);
    assertTrue(shadowOf(dialog).wasCancelled());
  }

  @Test
  public void showsTheH5PageOnNoFill() throws Exception {
    String page = server.getUrl() + "/page.html";
    // There are no campaigns, only a config with h5_fallback 1, so no fill is done and show alone
    // is expected to open the H5 page.
    init(server, placement("inter", new JSONObject().put("config", new JSONObject()
        .put("h5_switch", 1).put("h5_fallback", 1).put("h5_data", page))));
    InterstitialAd ad = new InterstitialAd(host, "inter");
    ad.setType(InterstitialAd.Type.FULLSCREEN);
    ad.setAdListener(events);
    InterstitialAdActivity activity = AdTestSupport.show(ad).get();

    InterstitialH5View h5 = (InterstitialH5View) view(activity, "jalsaro_h5_view");
    assertEquals(View.VISIBLE, h5.getVisibility());
    assertEquals(page, shadowOf(h5).getLastLoadedUrl());
    // Without a fill there is no earlier loaded: showed comes first, then a single loaded.
    assertEquals(Arrays.asList("showed", "loaded"), events.calls);
  }
}
