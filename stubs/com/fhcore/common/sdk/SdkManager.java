// Replacement for the maker's core SDK, which cannot be had: written from its callers in this project.
package com.fhcore.common.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.fhcore.common.model.InstallRecord;
import com.fhcore.common.utils.CommonUtils;
import com.fhcore.common.utils.Logger;
import com.fhcore.common.utils.PrefsUtils;
import com.jalsaro.core.callback.InstallCallbackManager;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The SDK's state: the host app calls init once. Background work runs on one worker thread, in
 * the order it was handed in.
 */
public final class SdkManager {

  private static final String TAG = "SdkManager";
  private static final String KEY_INSTALL_RECORDS = "install_records";

  private static SdkManager instance;
  private static List<InstallRecord> installRecords;

  private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
    @Override
    public Thread newThread(Runnable runnable) {
      Thread thread = new Thread(runnable, "sdk-worker");
      thread.setDaemon(true);
      return thread;
    }
  });
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private Context context;
  private String appId;
  private String serverUrl;

  public static synchronized SdkManager getInstance() {
    if (instance == null) {
      instance = new SdkManager();
    }
    return instance;
  }

  public static boolean isInitialized() {
    return getInstance().context != null;
  }

  /**
   * Keeps the application context, the app id and the ad server URL, registers the install
   * receiver and fetches the app's configuration in the background.
   */
  public void init(Context context, final String appId, final String serverUrl) {
    this.context = context.getApplicationContext();
    this.appId = appId;
    this.serverUrl = serverUrl;
    installRecords = new ArrayList<>();
    try {
      JSONArray saved = new JSONArray(
          PrefsUtils.getString(this.context, SdkConstants.PREFS_NAME, KEY_INSTALL_RECORDS, "[]"));
      for (int i = 0; i < saved.length(); i++) {
        installRecords.add(new InstallRecord(saved.getJSONObject(i)));
      }
    } catch (JSONException e) {
      Logger.info(TAG, "install records unreadable: " + e.getMessage());
    }
    IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
    filter.addDataScheme("package");
    this.context.registerReceiver(new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        InstallCallbackManager.getInstance().onPackageAdded(intent.getData().getSchemeSpecificPart());
      }
    }, filter);
    execute(new Runnable() {
      @Override
      public void run() {
        try {
          String config = new String(CommonUtils.httpGet(serverUrl + "/config?app_id=" + Uri.encode(appId)), "UTF-8");
          PrefsUtils.putString(SdkManager.this.context, SdkConstants.PREFS_NAME, "config_" + appId, config);
        } catch (Exception e) {
          Logger.info(TAG, "config not fetched: " + e.getMessage());
        }
      }
    });
  }

  public Context getContext() {
    return context;
  }

  public String getAppId() {
    return appId;
  }

  public String getServerUrl() {
    return serverUrl;
  }

  public void execute(Runnable runnable) {
    executor.execute(runnable);
  }

  public void postDelayed(Runnable runnable, long delayMillis) {
    mainHandler.postDelayed(runnable, delayMillis);
  }

  public void recordRequest(String placementId, int priority) {
    String key = "requests_" + placementId;
    PrefsUtils.putInt(context, SdkConstants.PREFS_NAME, key,
        PrefsUtils.getInt(context, SdkConstants.PREFS_NAME, key, 0) + 1);
  }

  public static boolean isAppInstalled(String packageName) {
    Context context = getInstance().context;
    if (context == null || packageName == null || packageName.isEmpty()) {
      return false;
    }
    try {
      context.getPackageManager().getPackageInfo(packageName, 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  public static List<InstallRecord> getInstallRecords() {
    return installRecords;
  }

  public static void addInstallRecord(InstallRecord record) {
    installRecords.add(record);
  }

  public void saveInstallRecords() {
    JSONArray records = new JSONArray();
    for (InstallRecord record : installRecords) {
      records.put(record.toJson());
    }
    PrefsUtils.putString(context, SdkConstants.PREFS_NAME, KEY_INSTALL_RECORDS, records.toString());
  }
}
