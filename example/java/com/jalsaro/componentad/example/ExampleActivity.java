/*
 * Host screen that initialises the SDK with the server URL from its starting intent, then adds a
 * banner to a vertical layout and loads it, and fills a full-screen interstitial that it shows on
 * its first load report. Both ads report to listeners that print each call with the ad's name.
 * init comes before load() and fill(); the tests in this document expect an init error when it is
 * missing.
 */
package com.jalsaro.componentad.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.fhcore.common.sdk.SdkManager;
import com.jalsaro.componentad.banner.api.BannerAdListener;
import com.jalsaro.componentad.banner.api.BannerAdView;
import com.jalsaro.componentad.interstitial.api.InterstitialAd;
import com.jalsaro.componentad.interstitial.api.InterstitialAdListener;

/**
 * A host app's screen: initialises the SDK against the ad server URL it is given, shows a banner,
 * and fills an interstitial that it shows once loaded. Every listener call is printed.
 */
public class ExampleActivity extends Activity {

  /**
   * Intent extra key read in onCreate, which ExampleLauncher sets to the AdServerStandIn URL; if
   * it is absent, getStringExtra yields null and that null is passed to init.
   */
  public static final String EXTRA_SERVER_URL = "server_url";

  private InterstitialAd mInterstitial;
  /**
   * Set on the first onAdLoaded so the interstitial is shown only once: in the tests, a fill
   * followed by show() reports onAdLoaded a second time, which would otherwise call show() again.
   */
  private boolean mInterstitialShown;

  private static class PrintingListener implements BannerAdListener, InterstitialAdListener {

    private final String mName;

    PrintingListener(String name) {
      mName = name;
    }

    @Override
    public void onLoadError(int error) {
      System.out.println(mName + ": onLoadError(" + error + ")");
    }

    @Override
    public void onAdLoaded() {
      System.out.println(mName + ": onAdLoaded()");
    }

    @Override
    public void onAdShowed() {
      System.out.println(mName + ": onAdShowed()");
    }

    @Override
    public void onAdClicked() {
      System.out.println(mName + ": onAdClicked()");
    }

    @Override
    public void onAdClose() {
      System.out.println(mName + ": onAdClose()");
    }

    @Override
    public void installedCallback() {
      System.out.println(mName + ": installedCallback()");
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    SdkManager.getInstance().init(this, "example-app", getIntent().getStringExtra(EXTRA_SERVER_URL));

    LinearLayout layout = new LinearLayout(this);
    layout.setOrientation(LinearLayout.VERTICAL);
    BannerAdView banner = new BannerAdView(this, "example-banner");
    banner.setAdListener(new PrintingListener("banner"));
    layout.addView(banner);
    setContentView(layout);
    banner.load();

    mInterstitial = new InterstitialAd(this, "example-interstitial");
    mInterstitial.setType(InterstitialAd.Type.FULLSCREEN);
    mInterstitial.setAdListener(new PrintingListener("interstitial") {
      @Override
      public void onAdLoaded() {
        super.onAdLoaded();
        if (!mInterstitialShown) {
          mInterstitialShown = true;
          mInterstitial.show();
        }
      }
    });
    mInterstitial.fill();
  }
}
