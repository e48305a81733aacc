/*
 * Exercises BannerAdView against a fresh AdServerStandIn in each test. It covers showing a
 * campaign with its tracking requests and database count, the error code for each failing load,
 * clicks with the loading layer and landing intent, the close button and a parcelled BannerConfig,
 * and reloading after detaching. Most tests use loadedBanner, which initialises the SDK with the
 * given campaigns before attaching and loading.
 */
package com.jalsaro.componentad.banner;

import static com.jalsaro.componentad.AdTestSupport.campaigns;
import static com.jalsaro.componentad.AdTestSupport.count;
import static com.jalsaro.componentad.AdTestSupport.init;
import static com.jalsaro.componentad.AdTestSupport.placement;
import static com.jalsaro.componentad.AdTestSupport.settle;
import static com.jalsaro.componentad.AdTestSupport.shownTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fhcore.common.db.DatabaseHelper;
import com.fhcore.common.sdk.Constants;
import com.fhcore.common.sdk.DataLevelManager;
import com.jalsaro.componentad.AdTestSupport;
import com.jalsaro.componentad.banner.api.BannerAdView;
import com.jalsaro.componentad.banner.api.BannerConfig;
import com.jalsaro.imageloader.ui.RecycleImageView;
import com.jalsaro.standin.AdServerStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BannerAdViewTest {

  // children of a banner, in the order it adds them
  private static final int CLOSE = 1;
  private static final int ICON = 2;
  private static final int LOADING_LAYER = 5;

  /**
   * Created in setUp and stopped in tearDown, so every test starts from a server with no
   * placements.
   */
  private AdServerStandIn server;
  private Activity activity;
  private final AdTestSupport.Events events = new AdTestSupport.Events();

  @Before
  public void setUp() throws Exception {
    server = AdTestSupport.startServer();
    activity = Robolectric.buildActivity(Activity.class).setup().get();
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /**
   * A banner for placement "banner", attached as the activity's whole content before any load.
   */
  private BannerAdView attachedBanner() {
    BannerAdView banner = new BannerAdView(activity, "banner");
    banner.setAdListener(events);
    activity.setContentView(banner);
    return banner;
  }

  /**
   * Campaigns are listed in the given order; with several, the first is the one shown, as
   * loadsAndShowsAnAd expects.
   */
  private BannerAdView loadedBanner(String... campaignIds) throws Exception {
    init(server, placement("banner", campaigns(server, campaignIds)));
    BannerAdView banner = attachedBanner();
    banner.load();
    settle();
    return banner;
  }

  @Test
  public void loadsAndShowsAnAd() throws Exception {
    BannerAdView banner = loadedBanner("1", "2");

    assertEquals(Arrays.asList("loaded", "showed"), events.calls);
    // Rating 4 from AdTestSupport.campaign shows as four filled stars and one empty star between
    // the title and the body.
    assertEquals(Arrays.asList("Install 1", "Title 1", "\u2605", "\u2605", "\u2605", "\u2605", "\u2606", "Body 1"),
        shownTexts(banner));
    RecycleImageView icon = (RecycleImageView) banner.getChildAt(ICON);
    assertTrue(icon.getDrawable() instanceof BitmapDrawable);
    // Showing requests each of the campaign's impression, extra impression and notice URLs exactly
    // once.
    assertEquals(1, count(server, "/imp/1"));
    assertEquals(1, count(server, "/extra/1"));
    assertEquals(1, count(server, "/notice/1"));
    // The availability row for campaign 1 in this placement counts one use after one showing.
    Cursor shown = DatabaseHelper.getInstance(activity).getReadableDatabase().rawQuery(
        "SELECT used_count FROM availability WHERE campaign_id = ? AND placement_id = ?", new String[] {"1", "banner"});
    assertTrue(shown.moveToFirst());
    assertEquals(1, shown.getInt(0));
    shown.close();
  }

  @Test
  public void reportsEachLoadError() throws Exception {
    // Clearing the SDK singleton makes this first load run before any init; it is expected to
    // report INIT_ERROR (3) and to request nothing.
    AdTestSupport.resetSdk();
    BannerAdView banner = attachedBanner();
    banner.load();
    settle();
    assertEquals(Collections.singletonList("error " + BannerAdView.ERROR.INIT_ERROR), events.calls);
    assertEquals(Collections.emptyList(), server.getRequests());

    init(server, placement("banner", campaigns(server, "1")));
    // The level is restored right after load() without settling, so the expected error 5 depends
    // on the state during that call.
    DataLevelManager.getInstance(activity).setDataLevel(DataLevelManager.LEVEL_NONE);
    banner.load();
    DataLevelManager.getInstance(activity).setDataLevel(DataLevelManager.LEVEL_ALL);

    // With the only campaign's package installed, the load is expected to fail with error 4; the
    // package is removed again afterwards.
    PackageInfo installed = new PackageInfo();
    installed.packageName = "com.example.app1";
    shadowOf(activity.getPackageManager()).installPackage(installed);
    banner.load();
    settle();
    shadowOf(activity.getPackageManager()).deletePackage("com.example.app1");

    // With the permission to query it granted but no active network, the load is expected to give
    // error 2.
    shadowOf(activity.getApplication()).grantPermissions("android.permission.ACCESS_NETWORK_STATE");
    ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo network = connectivity.getActiveNetworkInfo();
    shadowOf(connectivity).setActiveNetworkInfo(null);
    banner.load();
    settle();
    shadowOf(connectivity).setActiveNetworkInfo(network);

    server.setDescription(placement("banner", new JSONObject()));
    banner.load();
    settle();

    // With the server stopped, the code is 3 again, the same as for the load before init.
    server.stop();
    banner.load();
    settle();

    // One error per failing load, in the order of the steps above, and no loaded or showed call at
    // all.
    assertEquals(Arrays.asList("error 3", "error 5", "error 4", "error 2", "error 7", "error 3"), events.calls);
  }

  @Test
  public void clickShowsLoadingTracksAndOpensLanding() throws Exception {
    BannerAdView banner = loadedBanner("1", "2");
    // Clears earlier activity starts so that the next started activity is the landing page.
    shadowOf(activity.getApplication()).clearNextStartedActivities();

    banner.performClick();
    // Checked before settling: the loading layer shows as soon as the click happens and is hidden
    // once the click work is done.
    assertEquals(View.VISIBLE, banner.getChildAt(LOADING_LAYER).getVisibility());
    settle();

    assertEquals(View.GONE, banner.getChildAt(LOADING_LAYER).getVisibility());
    assertEquals(Arrays.asList("loaded", "showed", "clicked"), events.calls);
    assertEquals(1, count(server, "/click/1"));
    Intent landing = shadowOf(activity.getApplication()).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, landing.getAction());
    // The landing intent is a market details URI built from campaign 1's package name.
    assertEquals("market://details?id=com.example.app1", landing.getDataString());
  }

  @Test
  public void closeButtonAndConfig() throws Exception {
    init(server, placement("banner", campaigns(server, "1")));
    BannerAdView closable = attachedBanner();
    closable.load();
    settle();
    // The close click reports close at once, without settling.
    closable.getChildAt(CLOSE).performClick();
    assertEquals(Arrays.asList("loaded", "showed", "close"), events.calls);

    BannerConfig config = new BannerConfig();
    config.setAdChoiceSwitch(Constants.SWITCH_ON);
    config.setCloseButtonSwitch(Constants.SWITCH_OFF);
    config.setAppNameColor(android.R.color.holo_red_dark);
    Parcel parcel = Parcel.obtain();
    config.writeToParcel(parcel, 0);
    // Rewinding the parcel lets the config be read back from the start, so copy holds only what
    // writeToParcel wrote.
    parcel.setDataPosition(0);
    BannerConfig copy = BannerConfig.CREATOR.createFromParcel(parcel);
    assertEquals(Constants.SWITCH_ON, copy.getAdChoiceSwitch());
    assertEquals(Constants.SWITCH_OFF, copy.getCloseButtonSwitch());
    assertEquals(android.R.color.holo_red_dark, copy.getAppNameColor());

    // The new description takes effect without another init; after the first banner showed
    // campaign 1, this banner is expected to show campaign 2.
    server.setDescription(placement("banner", campaigns(server, "1", "2")));
    BannerAdView configured = attachedBanner();
    configured.setConfig(copy);
    configured.load();
    settle();
    assertEquals(View.VISIBLE, configured.getChildAt(0).getVisibility());
    assertEquals(View.GONE, configured.getChildAt(CLOSE).getVisibility());
    TextView title = (TextView) ((ViewGroup) configured.getChildAt(4)).getChildAt(0);
    assertEquals("Title 2", title.getText().toString());
    // The config holds a color resource id, so the title's color is compared with the resolved
    // color value.
    assertEquals(activity.getResources().getColor(android.R.color.holo_red_dark), title.getCurrentTextColor());
  }

  @Test
  public void detachedBannerLoadsAgainAndReportsClicks() throws Exception {
    BannerAdView banner = loadedBanner("1", "2", "3");
    // Replacing the content detaches the banner, which is then expected to have no children.
    activity.setContentView(new View(activity));
    assertEquals(0, banner.getChildCount());

    activity.setContentView(banner);
    assertEquals(View.GONE, banner.getVisibility());
    banner.load();
    settle();
    assertTrue(shownTexts(banner).contains("Title 2"));
    banner.performClick();
    settle();
    assertEquals(Arrays.asList("loaded", "showed", "loaded", "showed", "clicked"), events.calls);
    // The click is counted for campaign 2, the one shown by the second load, not for campaign 1.
    assertEquals(1, count(server, "/click/2"));

    // The attribute-set constructor, as used by layout inflation, gets its placement from
    // setPlacementId instead.
    BannerAdView fromLayout = new BannerAdView(activity, Robolectric.buildAttributeSet().build());
    fromLayout.setPlacementId("banner");
    fromLayout.setAdListener(events);
    activity.setContentView(fromLayout);
    events.calls.clear();
    fromLayout.load();
    settle();
    assertEquals(Arrays.asList("loaded", "showed"), events.calls);
  }
}
