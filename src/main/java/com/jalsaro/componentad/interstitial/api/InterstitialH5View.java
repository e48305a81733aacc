/*
 * A WebView that shows an HTML ad page for an interstitial. setDisplayData stores the loader and
 * listener, loads the given URL, tells the listener the ad is shown, and sends at most one
 * impression per campaign id. PageWebViewClient times each page load from its start and reports
 * the duration when the load finishes or fails. It also turns every navigation into an external
 * open plus click reporting. PageChromeClient cancels every JavaScript dialog. Loader and listener
 * stay null until setDisplayData runs, so clicks before then are only opened, not reported.
 */
package com.jalsaro.componentad.interstitial.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fhcore.common.tracking.AdEventTracker;
import com.fhcore.common.utils.Logger;
import com.fhcore.common.utils.UrlOpener;
import com.fhcore.common.utils.stats.StatsReporter;
import com.jalsaro.componentad.loader.AdLoader;
import com.jalsaro.componentad.loader.AdTracker;

public class InterstitialH5View extends WebView {

  private static String TAG = "InterstitialH5View";

  /**
   * All three stay null until setDisplayData. The click and impression paths check for null and
   * skip their reporting when it is absent.
   */
  private AdLoader mAdLoader = null;
  private InterstitialAdListener mAdListener = null;
  private String mH5Url = null;

  public InterstitialH5View(Context context) {
    super(context);
    init(context);
  }

  public InterstitialH5View(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public InterstitialH5View(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  /**
   * Every constructor calls this, so each instance gets the same settings and both clients however
   * it is created or inflated.
   */
  private void init(Context context) {

    getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    getSettings().setJavaScriptEnabled(true);
    getSettings().setDomStorageEnabled(true);
    getSettings().setPluginState(WebSettings.PluginState.ON);
    getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
    getSettings().setUseWideViewPort(true);
    getSettings().setLoadWithOverviewMode(true);
    getSettings().setSupportZoom(true);
    getSettings().setBuiltInZoomControls(true);
    getSettings().setDisplayZoomControls(false);
    getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    // Script and DOM storage are on, but file and content-provider access are off, so the page
    // runs script but cannot load local files or content URIs.
    getSettings().setAllowFileAccess(false);
    getSettings().setNeedInitialFocus(true);
    getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    getSettings().setLoadsImagesAutomatically(true);
    // The cap is 5 × 1024 × 1024 = 5,242,880 bytes.
    getSettings().setAppCacheMaxSize(5 * 1024 * 1024);
    getSettings().setAppCacheEnabled(true);
    getSettings().setDatabaseEnabled(true);
    getSettings().setAllowContentAccess(false);

    // Without this client, shouldOverrideUrlLoading below would not run, and links would open
    // inside this view with no click reported.
    setWebViewClient(new PageWebViewClient());
    setWebChromeClient(new PageChromeClient());
  }

  // Swallows all JavaScript dialogs raised by the ad page, each answered as dismissed so the
  // page's script goes on.
  private final class PageChromeClient extends WebChromeClient {
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message,
        JsResult result) {
      result.cancel();
      return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message,
        JsResult result) {
      result.cancel();
      return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message,
        String defaultValue, JsPromptResult result) {
      result.cancel();
      return true;
    }
  }

  /**
   * data is used directly as the URL to load.
   */
  public void setDisplayData(String data, AdLoader adLoader,
      InterstitialAdListener listener) {
    mAdLoader = adLoader;
    mAdListener = listener;
    mH5Url = data;
    // loadUrl returns before the page loads, so onAdShowed fires whether or not the page later
    // loads or fails.
    loadUrl(mH5Url);
    if (null != mAdListener) {
      mAdListener.onAdShowed();
    }
    // Impression is tracked only once per campaign.
    if (mAdLoader != null && !TextUtils.isEmpty(mAdLoader.getCampaignId()) &&
        !AdTracker.recentUrls.containsKey(mAdLoader.getCampaignId())) {
      // Only the presence of the key blocks later impressions; the stored time is not read here.
      // This view never removes the entry.
      AdTracker.recentUrls.put(mAdLoader.getCampaignId(), System.currentTimeMillis());
      new AdEventTracker(mAdLoader.getCampaignId(), 1, null).send(null);
    }
  }

  private final class PageWebViewClient extends WebViewClient {

    /**
     * There is one client per view, so each onPageStarted overwrites this value. Durations are
     * measured from the latest start.
     */
    private long mStartTime = 0;

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      Logger.info(TAG, "开始! = " + url);
      mStartTime = System.currentTimeMillis();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      // For example, a start at 1000 ms and a finish at 1850 ms report msg1=850. msg=1 marks a
      // finish and msg=2 marks an error under the same event id.
      long duration = System.currentTimeMillis() - mStartTime;
      StatsReporter.report(1004713,
          "msg=" + 1 + "&" + "msg1=" + duration);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request,
        WebResourceError error) {
      // The platform calls this for subresources too, so one page can report several msg=2 events
      // as well as its msg=1.
      super.onReceivedError(view, request, error);
      long duration = System.currentTimeMillis() - mStartTime;
      StatsReporter.report(1004713,
          "msg=" + 2 + "&" + "msg1=" + duration);
    }

    // Every navigation from the ad page is opened externally and counted as a click.
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // Returning true below stops the WebView from loading the URL itself, so the page never
      // navigates away.
      Logger.info(TAG, "js大跳! = " + url);
      UrlOpener.open(getContext(), url, null);
      if (null != mAdListener) {
        mAdListener.onAdClicked();
      }
      // Click events are keyed by the campaign URL, while impressions are keyed by the campaign
      // id.
      if (mAdLoader != null && !TextUtils.isEmpty(mAdLoader.getCampaignUrl())) {
        new AdEventTracker(mAdLoader.getCampaignUrl(), 2, null)
            .send(null);
      }
      if (mAdLoader != null) {
        // The placement report is sent even when the campaign URL is empty and no click event was
        // sent.
        StatsReporter.report(1004714, "msg=" + mAdLoader.getPlacementId());
      }
      return true;
    }
  }
}
