package com.jalsaro.componentad;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fhcore.common.sdk.SdkManager;
import com.jalsaro.componentad.banner.api.BannerAdListener;
import com.jalsaro.componentad.interstitial.api.InterstitialAd;
import com.jalsaro.componentad.interstitial.api.InterstitialAdActivity;
import com.jalsaro.componentad.interstitial.api.InterstitialAdListener;
import com.jalsaro.standin.AdServerStandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * Starts the ad server stand-in, initialises the SDK against it and waits for the SDK's work.
 */
public final class AdTestSupport {

  public static final String APP_ID = "app-1";

  /**
   * A stand-in server with an icon and a banner image, and no placements yet.
   */
  public static AdServerStandIn startServer() throws Exception {
    AdServerStandIn server = new AdServerStandIn(new JSONObject());
    server.putFile("/icon.png", png(8, 8));
    server.putFile("/banner.png", png(40, 20));
    return server;
  }

  /**
   * Sets the placements of the server and initialises the SDK against it.
   */
  public static void init(AdServerStandIn server, JSONObject description) throws Exception {
    server.setDescription(description);
    SdkManager.getInstance().init(RuntimeEnvironment.getApplication(), APP_ID, server.getUrl());
    settle();
  }

  /**
   * Forgets the SDK's state, as before the host app's init.
   */
  public static void resetSdk() throws Exception {
    Field instance = SdkManager.class.getDeclaredField("instance");
    instance.setAccessible(true);
    instance.set(null, null);
  }

  public static JSONObject placement(String id, JSONObject placement) throws Exception {
    return new JSONObject().put("placements", new JSONObject().put(id, placement));
  }

  public static JSONObject campaigns(AdServerStandIn server, String... ids) throws Exception {
    JSONArray campaigns = new JSONArray();
    for (String id : ids) {
      campaigns.put(campaign(server, id));
    }
    return new JSONObject().put("campaigns", campaigns);
  }

  public static JSONObject campaign(AdServerStandIn server, String id) throws Exception {
    String url = server.getUrl();
    return new JSONObject().put("id", id).put("package_name", "com.example.app" + id)
        .put("title", "Title " + id).put("body", "Body " + id).put("cta", "Install " + id)
        .put("rating", 4).put("icon_url", url + "/icon.png").put("image_url", url + "/banner.png")
        .put("impression_url", url + "/imp/" + id)
        .put("extra_impression_urls", new JSONArray().put(url + "/extra/" + id))
        .put("notice_url", url + "/notice/" + id).put("campaign_url", url + "/click/" + id);
  }

  /**
   * Runs the SDK's worker and the main looper until the work handed on between them is done.
   */
  public static void settle() throws InterruptedException {
    for (int round = 0; round < 10; round++) {
      final CountDownLatch done = new CountDownLatch(1);
      SdkManager.getInstance().execute(new Runnable() {
        @Override
        public void run() {
          done.countDown();
        }
      });
      assertTrue(done.await(20, TimeUnit.SECONDS));
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  /**
   * Shows the ad and starts the activity from the intent it sent.
   */
  public static ActivityController<InterstitialAdActivity> show(InterstitialAd ad) throws Exception {
    shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    ad.show();
    settle();
    Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    ActivityController<InterstitialAdActivity> controller =
        Robolectric.buildActivity(InterstitialAdActivity.class, intent).setup();
    settle();
    return controller;
  }

  /**
   * How often a path (with its query) starting with prefix was asked for.
   */
  public static int count(AdServerStandIn server, String prefix) {
    int count = 0;
    for (String request : server.getRequests()) {
      if (request.startsWith(prefix)) {
        count++;
      }
    }
    return count;
  }

  /**
   * The texts of the visible TextViews under view, in order.
   */
  public static List<String> shownTexts(View view) {
    List<String> texts = new ArrayList<>();
    if (view.getVisibility() != View.VISIBLE) {
      return texts;
    }
    if (view instanceof TextView) {
      texts.add(((TextView) view).getText().toString());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
      }
    }
    return texts;
  }

  private static byte[] png(int width, int height) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
    return out.toByteArray();
  }

  /**
   * Records the listener calls of a banner or an interstitial.
   */
  public static final class Events implements BannerAdListener, InterstitialAdListener {

    public final List<String> calls = new ArrayList<>();

    @Override
    public void onLoadError(int error) {
      calls.add("error " + error);
    }

    @Override
    public void onAdLoaded() {
      calls.add("loaded");
    }

    @Override
    public void onAdShowed() {
      calls.add("showed");
    }

    @Override
    public void onAdClicked() {
      calls.add("clicked");
    }

    @Override
    public void onAdClose() {
      calls.add("close");
    }

    @Override
    public void installedCallback() {
      calls.add("installed");
    }
  }
}
