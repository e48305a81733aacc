package com.jalsaro.componentad.loader;

import static com.jalsaro.componentad.AdTestSupport.campaigns;
import static com.jalsaro.componentad.AdTestSupport.init;
import static com.jalsaro.componentad.AdTestSupport.placement;
import static com.jalsaro.componentad.AdTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.jalsaro.componentad.AdTestSupport;
import com.jalsaro.core.api.Ad;
import com.jalsaro.core.api.AdError;
import com.jalsaro.core.api.AdListener;
import com.jalsaro.standin.AdServerStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {

  private AdServerStandIn server;
  private final Application application = RuntimeEnvironment.getApplication();
  private final List<String> calls = new ArrayList<>();

  private final AdListener listener = new AdListener() {
    @Override
    public void onAdLoaded(List<Ad> ads) {
      calls.add("loaded " + ads.get(0).getId());
    }

    @Override
    public void onAdfilled() {
      calls.add("filled");
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onAdClickStart(Ad ad) {
    }

    @Override
    public void onAdClickEnd(Ad ad) {
    }

    @Override
    public void onLoadError(AdError error) {
      calls.add("error " + error.getCode());
    }

    @Override
    public void installedCallback() {
    }
  };

  @Before
  public void setUp() throws Exception {
    server = AdTestSupport.startServer();
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /**
   * Loads with a new loader, as each banner does.
   */
  private AdLoader load(String placementId) throws Exception {
    AdLoader loader = new AdLoader(application, placementId);
    loader.setLoadListener(listener);
    loader.setFillListener(listener);
    loader.fetchCachedAds();
    settle();
    return loader;
  }

  /**
   * The value of a query parameter in each campaign request, oldest first.
   */
  private List<String> sent(String parameter) {
    List<String> values = new ArrayList<>();
    for (String request : server.getRequests()) {
      if (request.startsWith("/campaigns")) {
        values.add(Uri.parse(request).getQueryParameter(parameter));
      }
    }
    return values;
  }

  @Test
  public void pagingOffsetIsKeptPerPlacementWrapsAndStartsOver() throws Exception {
    JSONObject paged = campaigns(server, "1", "2", "3", "4", "5", "6")
        .put("settings", new JSONObject().put("page_limit", 2));
    init(server, new JSONObject().put("placements", new JSONObject().put("paged", paged)
        .put("other", campaigns(server, "9"))));

    load("paged");
    load("other");
    load("paged");
    load("paged");
    load("paged");
    server.setDescription(placement("paged", new JSONObject()));
    load("paged");
    server.setDescription(placement("paged", campaigns(server, "7")));
    load("paged");

    assertEquals(Arrays.asList("0", "0", "1", "2", "0", "1", "0"), sent("offset"));
    assertEquals(Arrays.asList("loaded 1", "loaded 9", "loaded 2", "loaded 3", "loaded 4", "error 7", "loaded 7"), calls);
  }

  @Test
  public void continueTokenIsSentOnceAndServedIdsAreLeftOut() throws Exception {
    init(server, placement("token", campaigns(server, "1", "2", "3").put("continue_token", "tok-1")));

    load("token");
    server.getDescription().getJSONObject("placements").getJSONObject("token").remove("continue_token");
    load("token");
    load("token");

    assertEquals(Arrays.asList(null, "tok-1", null), sent("continue_token"));
    assertEquals(Arrays.asList(null, "[1]", "[1,2]"), sent("campaign_ids"));
    assertEquals(Arrays.asList("loaded 1", "loaded 2", "loaded 3"), calls);
  }

  @Test
  public void staleCacheIsClearedAndNotServed() throws Exception {
    init(server, placement("stale", campaigns(server, "1", "2")).put("cache_ttl", 1));
    AdLoader filler = new AdLoader(application, "stale");
    filler.setFillListener(listener);
    filler.loadAds();
    settle();
    Thread.sleep(5);

    assertFalse(filler.hasCachedAds());
    load("stale");
    assertEquals(Arrays.asList("filled", "loaded 2"), calls);
  }

  @Test
  public void installedAppsAreLeftOut() throws Exception {
    init(server, placement("installed", campaigns(server, "1", "2")));
    AdLoader filler = new AdLoader(application, "installed");
    filler.setFillListener(listener);
    filler.loadAds();
    settle();
    assertTrue(filler.hasCachedAds());
    for (String packageName : new String[] {"com.example.app1", "com.example.app2"}) {
      PackageInfo installed = new PackageInfo();
      installed.packageName = packageName;
      shadowOf(application.getPackageManager()).installPackage(installed);
    }

    load("installed");
    assertFalse(filler.hasCachedAds());
    load("installed");

    assertEquals(Arrays.asList("filled", "error 4", "error 4"), calls);
    assertEquals(Arrays.asList("0", "1", "0"), sent("offset"));
  }

  @Test
  public void anInstalledFirstCampaignGivesWayToTheNext() throws Exception {
    init(server, placement("skip", campaigns(server, "1", "2")
        .put("settings", new JSONObject().put("backup_count", 2))));
    PackageInfo installed = new PackageInfo();
    installed.packageName = "com.example.app1";
    shadowOf(application.getPackageManager()).installPackage(installed);

    load("skip");

    assertEquals(Arrays.asList("loaded 2"), calls);
  }

  @Test
  public void backupCountOfZeroSendsNoRequest() throws Exception {
    init(server, placement("none", campaigns(server, "1")
        .put("settings", new JSONObject().put("backup_count", 0))));

    load("none");

    assertEquals(Collections.emptyList(), sent("offset"));
    assertEquals(Collections.emptyList(), calls);
  }
}
