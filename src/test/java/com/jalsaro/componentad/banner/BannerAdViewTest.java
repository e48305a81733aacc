package com.jalsaro.componentad.banner;

import static com.jalsaro.componentad.AdTestSupport.campaigns;
import static com.jalsaro.componentad.AdTestSupport.count;
import static com.jalsaro.componentad.AdTestSupport.init;
import static com.jalsaro.componentad.AdTestSupport.placement;
import static com.jalsaro.componentad.AdTestSupport.settle;
import static com.jalsaro.componentad.AdTestSupport.shownTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;

import com.fhcore.common.db.DatabaseHelper;
import com.jalsaro.componentad.AdTestSupport;
import com.jalsaro.componentad.banner.api.BannerAdView;
import com.jalsaro.imageloader.ui.RecycleImageView;
import com.jalsaro.standin.AdServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BannerAdViewTest {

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

  private BannerAdView attachedBanner() {
    BannerAdView banner = new BannerAdView(activity, "banner");
    banner.setAdListener(events);
    activity.setContentView(banner);
    return banner;
  }

  @Test
  public void loadsAndShowsAnAd() throws Exception {
    init(server, placement("banner", campaigns(server, "1", "2")));
    BannerAdView banner = attachedBanner();

    banner.load();
    settle();

    assertEquals(Arrays.asList("loaded", "showed"), events.calls);
    assertEquals(Arrays.asList("Install 1", "Title 1", "\u2605", "\u2605", "\u2605", "\u2605", "\u2606", "Body 1"),
        shownTexts(banner));
    RecycleImageView icon = (RecycleImageView) banner.getChildAt(2);
    assertTrue(icon.getDrawable() instanceof BitmapDrawable);
    assertEquals(1, count(server, "/imp/1"));
    assertEquals(1, count(server, "/extra/1"));
    assertEquals(1, count(server, "/notice/1"));
    Cursor shown = DatabaseHelper.getInstance(activity).getReadableDatabase().rawQuery(
        "SELECT used_count FROM availability WHERE campaign_id = ? AND placement_id = ?", new String[] {"1", "banner"});
    assertTrue(shown.moveToFirst());
    assertEquals(1, shown.getInt(0));
  }
}
