/*
 * Loads ads for one placement along two paths that share a local campaign cache. The fill path
 * (loadAds) keeps the cache stocked and tells only the fill listener. The load path
 * (fetchCachedAds) takes cached ads and hands them to the load listener. When the cache has
 * nothing usable, both paths send a server request in two stages. First a LoadTask stores the
 * placement's continue token under a fresh UUID, then a CampaignRequest is built on the SDK
 * executor and CampaignCallback handles the reply. A persisted offset pages through the server's
 * campaigns across requests.
 */
package com.jalsaro.componentad.loader;

import android.content.Context;

import com.fhcore.common.config.AppConfig;
import com.fhcore.common.config.AppConfigDao;
import com.fhcore.common.config.PlacementSettings;
import com.fhcore.common.config.PlacementSettingsDao;
import com.fhcore.common.db.AvailabilityDao;
import com.fhcore.common.db.CampaignDao;
import com.fhcore.common.db.ContinueTokenDao;
import com.fhcore.common.db.DatabaseHelper;
import com.fhcore.common.model.Availability;
import com.fhcore.common.model.Campaign;
import com.fhcore.common.model.CampaignResult;
import com.fhcore.common.model.InstallRecord;
import com.fhcore.common.request.AdRequestHelper;
import com.fhcore.common.request.RequestTask;
import com.fhcore.common.request.RequestTaskExecutor;
import com.fhcore.common.sdk.CampaignRequest;
import com.fhcore.common.sdk.SdkConstants;
import com.fhcore.common.sdk.SdkManager;
import com.fhcore.common.utils.CommonUtils;
import com.fhcore.common.utils.DeviceUtils;
import com.fhcore.common.utils.Logger;
import com.fhcore.common.utils.PrefsUtils;
import com.jalsaro.core.api.Ad;
import com.jalsaro.core.api.AdError;
import com.jalsaro.core.api.AdListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;

/**
 * Loads ads for a placement, from the local cache or from the server.
 */
public class AdLoader {

    public static final int MODE_NONE = 0;

    /**
     * Sentinel backup count meaning "use adCount"; resolveCount maps it, so -2 from the placement
     * settings becomes 1 with the adCount of 1 set in the constructor.
     */
    public static final int USE_DEFAULT_COUNT = -2;

    private static String TAG = AdLoader.class.getSimpleName();

    /**
     * Hears the load path (fetchCachedAds and its server fallback): either the ads themselves or a
     * load error.
     */
    private AdListener loadListener;
    /**
     * Hears the fill path (loadAds and its server fallback): only a filled signal or a fill error,
     * never the ads.
     */
    private AdListener fillListener;

    /**
     * Placement settings and app config are read lazily on first use and then kept for the
     * loader's lifetime, so later changes in storage are not seen by this instance.
     */
    private PlacementSettings settings;
    private AppConfig config;

    /**
     * Ads wanted per request, set to 1 by the constructor. It bounds how many cached or returned
     * ads are used, the offset reset threshold and the default backup count.
     */
    private int adCount;

    private String placementId;
    private AdRequestHelper requestHelper;

    /**
     * 0 leaves the server's order alone; only 1 and 2 are sent with a request. Every returned
     * campaign is stamped with this value.
     */
    private int sortOrder = 0;
    private int priority;

    /**
     * Both are overwritten by each successful server result; fetchCachedAds also sets them from
     * the first ad it hands out.
     */
    private String campaignUrl;
    private String campaignId;

    /**
     * Paging position sent with each request, persisted under "offset_" plus the placement ID so
     * it survives new loader instances. It advances by the number of ads kept per success and is
     * reset to 0 on failure, on an empty result or once it passes the page limit.
     */
    private int offset;

    /**
     * Opened lazily by LoadTask.storeToken and then reused.
     */
    private DatabaseHelper dbHelper;

    /**
     * Held weakly so the loader does not keep the context alive; most uses check for a cleared
     * reference first.
     */
    private WeakReference<Context> contextRef;

    /**
     * Continue tokens keyed by request UUID. LoadTask.storeToken puts one in and the request built
     * for the same UUID takes it out, so each token is attached to one request only.
     */
    private Map<UUID, String> pendingTokens = new HashMap<>();

    public AdLoader(Context context, String placementId) {
        this.contextRef = new WeakReference<>(context);
        this.placementId = placementId;
        this.adCount = 1;
        requestHelper = new AdRequestHelper(context, placementId);
        // restore the saved request offset
        this.offset = PrefsUtils.getInt(contextRef.get(), SdkConstants.PREFS_NAME, "offset_" + this.placementId, 0);
    }

    public final void setLoadListener(AdListener listener) {
        this.loadListener = listener;
    }

    public final void setFillListener(AdListener fillListener) {
        this.fillListener = fillListener;
    }

    private int getSortOrder() {
        return this.sortOrder;
    }

    public final void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    private int getPriority() {
        return priority;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public final String getCampaignUrl() {
        return campaignUrl;
    }

    public final void setCampaignUrl(String campaignUrl) {
        this.campaignUrl = campaignUrl;
    }

    public final String getCampaignId() {
        return campaignId;
    }

    private void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public final String getPlacementId() {
        return this.placementId;
    }

    /**
     * Fill path: keeps the cache ready rather than returning ads. If non-installed cached ads
     * remain, only the fill listener is told. If the cache held only installed apps, it is cleared
     * and refilled from the server. If the cache was empty or stale, a fill-mode request is sent.
     * Any exception becomes fill error code 3.
     */
    public final void loadAds() {
        try {
            // Each call is recorded with the placement's priority first, even if it later ends in
            // an error.
            recordRequest();
            Context ctx = contextRef.get();
            List<Campaign> ads = queryCachedAds();
            List<Ad> filtered = new ArrayList<>();
            if (ads != null && ads.size() > 0) {
                for (int i = 0; i < ads.size(); i++) {
                    Ad ad = ads.get(i);
                    if (ctx != null) {
                        //Filter out installed ads
                        if (!SdkManager.isAppInstalled(ad.getPackageName())) {
                            filtered.add(ad);
                        } else {
                            CampaignDao campaignDao = CampaignDao.getInstance(DatabaseHelper.getInstance(ctx));
                            // Installed apps are removed from the cache, so later calls do not
                            // consider them again.
                            campaignDao.remove(ad.getId(), placementId);
                        }
                    }
                }

                // Every cached ad was an installed app, so the rest of the placement's cache is
                // cleared before asking the server for fresh ones.
                if (filtered.size() == 0) {
                    CampaignDao campaignDao = CampaignDao.getInstance(DatabaseHelper.getInstance(ctx));
                    campaignDao.clear(placementId, 1);
                    requestAds(ctx, true);
                } else {
                    notifyFilled();
                }
            } else {
                if (ctx != null) {
                    requestAds(ctx, true);
                }
            }
        } catch (Exception e) {
            AdError error = new AdError();
            error.setCode(3);
            error.setMessage("SERVER ERROR");
            notifyFillError(error);
        }
    }

    /**
     * Goes through queryCachedAds, so asking can clear a stale cache as a side effect. Installed
     * apps are not filtered here, so true does not promise a usable ad.
     */
    public final boolean hasCachedAds() {
        List<Campaign> ads = queryCachedAds();
        if (ads != null && ads.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Load path: hands cached ads to the load listener and removes them from the cache as it goes.
     * Only the first adCount ads are examined, and those whose app is installed are dropped. When
     * none is left, or the cache is empty or stale, a load-mode server request is sent. Exceptions
     * here are swallowed and no listener is told.
     */
    public final void fetchCachedAds() {
        try {
            recordRequest();
            Context ctx = contextRef.get();
            if (ctx != null) {
                // Clears the notice URLs that AdTracker has reported, so ads delivered from here
                // can report theirs again.
                AdTracker.clearRecentUrls();
                List<Campaign> ads = queryCachedAds();
                List<Ad> filtered = new ArrayList<>();
                if (ads != null && ads.size() > 0) {
                    for (int i = 0; i < ads.size(); i++) {
                        Ad ad = ads.get(i);
                        if (i < adCount) {
                            //Filter out installed ads
                            if (!SdkManager.isAppInstalled(ad.getPackageName())) {
                                filtered.add(ad);
                            }
                            // Removal happens whether or not the app is installed, so an ad
                            // examined here is consumed even when it is filtered out.
                            CampaignDao campaignDao = CampaignDao.getInstance(DatabaseHelper.getInstance(ctx));
                            campaignDao.remove(ad.getId(), placementId);
                        }
                    }

                    if (filtered.size() > 0) {
                        Campaign ad = (Campaign) filtered.get(0);
                        setCampaignId(ad.getNoticeUrl());
                        setCampaignUrl(ad.getCampaignUrl());

                        notifyLoaded(filtered);
                    }
                    else {
                        // None of the first adCount ads was usable, so the rest of the placement's
                        // cache is dropped before the server is asked.
                        CampaignDao campaignDao = CampaignDao.getInstance(DatabaseHelper.getInstance(ctx));
                        campaignDao.clear(placementId, 1);
                        requestAds(ctx, false);
                    }
                } else {
                    if (ctx != null) {
                        requestAds(ctx, false);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns false only when the app holds ACCESS_NETWORK_STATE and the device reports no
     * connection; error code 2 then goes to the fill or load listener according to fillMode.
     * Without the permission, or if the check throws, the network is assumed up and true is
     * returned.
     */
    private boolean checkNetwork(Context ctx, boolean fillMode) {
        try {
            if (DeviceUtils.hasPermission("android.permission.ACCESS_NETWORK_STATE", ctx)) {
                boolean connected = DeviceUtils.isConnected(ctx);
                if (!connected) {
                    AdError error = new AdError();
                    error.setCode(2);
                    error.setMessage("NETWORK ERROR");

                    if (!fillMode)
                        notifyLoadError(error);
                    else {
                        notifyFillError(error);
                    }
                    return false;
                }
            }
        } catch (Exception e) {

        }

        return true;
    }

    /**
     * Sends a server request in two stages. A LoadTask tagged with a fresh UUID runs on a
     * RequestTaskExecutor. When its status turns FINISHED, the request is built on the SDK
     * executor and picks up the continue token stored under that UUID. fillMode picks the listener
     * for errors and, through CampaignCallback, whether results are cached.
     */
    private void requestAds(final Context context, final boolean fillMode) {
        try {
            if (!checkNetwork(context, fillMode))
                return;

            final UUID uuid = CommonUtils.randomUuid();
            LoadTask task = new LoadTask(uuid, context);
            RequestTaskExecutor executor = new RequestTaskExecutor(context);

            executor.execute(task, new RequestTask.StatusListener() {
                @Override
                public void onStatusChanged(int status) {
                    // invoke ad request load
                    if (status == RequestTask.Status.FINISHED) {
                        SdkManager.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The network is checked again because the connection may have
                                    // dropped while the task ran.
                                    if (!checkNetwork(context, fillMode))
                                        return;

                                    if (config == null) {
                                        AppConfigDao configDao = AppConfigDao.getInstance(SdkManager.getInstance().getContext());
                                        config = configDao.getConfig(SdkManager.getInstance().getAppId());
                                    }

                                    if (settings == null) {
                                        PlacementSettingsDao settingsDao = PlacementSettingsDao.getInstance(SdkManager.getInstance().getContext());
                                        settings = settingsDao.getSettings(placementId, 42);
                                    }

                                    CampaignRequest campaignRequest = new CampaignRequest(context, placementId, false);
                                    CampaignCallback callback = new CampaignCallback();
                                    callback.setFillMode(fillMode);
                                    campaignRequest.setCallback(callback);
                                    campaignRequest.prepare();

                                    campaignRequest.setPriority(priority + "");

                                    // Paging wraps around. With a page limit of 5 and adCount 1,
                                    // an offset of 5 is still sent, but 6 is reset to 0 and saved
                                    // before use.
                                    if (offset > settings.getPageLimit() * adCount) {
                                        offset = 0;
                                        PrefsUtils.putInt(contextRef.get(), SdkConstants.PREFS_NAME, "offset_" + placementId, offset);
                                    }

                                    campaignRequest.setOffset(offset);
                                    campaignRequest.setAdCount(adCount);

                                    // resolveCount yields -1 for any non-positive count other than
                                    // the sentinel, and the request is then not sent and no
                                    // listener is told.
                                    int backupCount = resolveCount(settings.getBackupCount());
                                    if (backupCount <= 0) {
                                        return;
                                    }

                                    campaignRequest.setBackupCount(backupCount);

                                    if (sortOrder == 2 || sortOrder == 1) {
                                        campaignRequest.setSortOrder(sortOrder);
                                    }

                                    // Campaign IDs with availability records for this placement
                                    // are sent as a JSON array string such as [12,34]. The field
                                    // is left unset when there are none.
                                    JSONArray availableCampaignIds = new JSONArray();
                                    long[] availableCampaigns = AvailabilityDao.getInstance(DatabaseHelper.getInstance(context)).getCampaignIds(placementId);
                                    if (availableCampaigns != null) {
                                        for (long id : availableCampaigns) {
                                            availableCampaignIds.put(id);
                                        }
                                    }
                                    if (availableCampaignIds.length() > 0) {
                                        campaignRequest.setCampaignIds(availableCampaignIds.toString());
                                    }

                                    // Takes the token that LoadTask.storeToken saved under this
                                    // UUID and removes it, so finished requests do not accumulate
                                    // in the map.
                                    if (pendingTokens != null && pendingTokens.containsKey(uuid)) {
                                        campaignRequest.setContinueToken(pendingTokens.get(uuid));
                                        pendingTokens.remove(uuid);
                                    }

                                    campaignRequest.setMode("1");

                                    campaignRequest.request(fillMode);
                                } catch (Exception e) {
                                    // Any failure while building or sending becomes error code 3
                                    // for the listener chosen by fillMode.
                                    AdError error = new AdError();
                                    error.setCode(3);
                                    error.setMessage("SERVER ERROR");

                                    if (!fillMode)
                                        notifyLoadError(error);
                                    else {
                                        notifyFillError(error);
                                    }
                                }
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            // Covers failures while starting the task itself, before any request is built.
            AdError error = new AdError();
            error.setCode(3);
            error.setMessage("SERVER ERROR");

            if (!fillMode)
                notifyLoadError(error);
            else {
                notifyFillError(error);
            }
        }
    }

    /**
     * Maps a configured backup count to the one to send. USE_DEFAULT_COUNT (-2) becomes adCount,
     * any other value of 0 or below becomes -1 so the caller can drop the request, and positive
     * values pass through. For example, -2 gives 1, 0 gives -1 and 3 gives 3.
     */
    private int resolveCount(int backupCount) {
        if (backupCount == USE_DEFAULT_COUNT)
            return adCount;

        if (backupCount <= 0) {
            return -1;
        }

        return backupCount;
    }

    /**
     * Pre-request step: storeToken saves the placement's continue token under this task's UUID,
     * where requestAds looks for it once the task reports FINISHED. onStart and onEnd do nothing.
     */
    final class LoadTask extends RequestTask {

        private UUID requestId;
        private Context context;

        public LoadTask(UUID requestId, Context context) {
            this.requestId = requestId;
            this.context = context;
        }

        @Override
        public void onEnd() {

        }

        @Override
        public void storeToken() {
            try {
                // stored continue token if any
                if (context != null) {
                    if (dbHelper == null)
                        dbHelper = DatabaseHelper.getInstance(context);

                    // Tokens are pruned before the placement's token is read.
                    ContinueTokenDao continueDao = ContinueTokenDao.getInstance(dbHelper);
                    continueDao.prune();
                    String token = continueDao.getToken(placementId);

                    // The token is stored even when null; the request for this UUID is then given
                    // a null token.
                    if (pendingTokens != null)
                        pendingTokens.put(requestId, token);
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void onStart() {

        }
    }

    /**
     * fillMode true is the fill path: results are cached and only the fill listener is told.
     * False is the load path: results go straight to the load listener and are not cached.
     */
    private final class CampaignCallback implements CampaignRequest.Callback {

        private boolean fillMode = false;

        private boolean isFillMode() {
            return fillMode;
        }

        public final void setFillMode(boolean fillMode) {
            this.fillMode = fillMode;
        }

        /**
         * Turns a server reply into ads. Installed apps become install records and are skipped,
         * and the first adCount of the rest are kept. Kept ads not of type 99 get availability
         * records, are cached on the fill path and advance the offset. The listener then gets the
         * ads (load path), a filled signal (fill path) or error code 4 when nothing was kept. A
         * null result returns without telling anyone.
         */
        @Override
        public void onSuccess(CampaignResult result) {
            try {
                Logger.debug(TAG, "load campaign onSuccess");

                if (result == null) {
                    return;
                }

                // These replace whatever fetchCachedAds set, even if no ad from this result ends
                // up used.
                campaignId = result.getCampaignId();
                campaignUrl = result.getCampaignUrl();

                List<? extends Ad> ads = result.getCampaigns();

                Context ctx = contextRef.get();

                ArrayList<Ad> filtered = new ArrayList<>();

                ArrayList<Ad> cacheAds = null;

                // Ends up as the remaining value of the last kept ad, or 1 if none was kept;
                // saveCampaigns passes it to the cache clear.
                int remaining = 1;
                boolean updated = false;

                if (ads != null && ads.size() > 0) {
                    for (int i = 0; i < ads.size(); i++) {
                        Ad ad = ads.get(i);
                        Campaign campaign = (Campaign) ad;
                        campaign.setSortOrder(sortOrder);
                        if (campaign.getRating() < 3) {
                            if (Long.parseLong(campaign.getId()) % 2 == 0) {
                                campaign.setRating(4);
                            } else {
                                campaign.setRating(5);
                            }
                        }
                        // Filter out installed ads
                        if (!SdkManager.isAppInstalled(ad.getPackageName())) {
                            // The first adCount campaigns that are not installed are kept.
                            if (filtered.size() < adCount) {
                                filtered.add(ad);
                            }
                        } else {
                            // Install records are added only when the SDK has a record list, and
                            // they are saved once after the loop rather than per ad.
                            if (SdkManager.getInstallRecords() != null) {
                                updated = true;
                                SdkManager.addInstallRecord(new InstallRecord(ad.getId(), ad.getPackageName(), System.currentTimeMillis()));
                            }
                        }
                    }

                    if (updated) {
                        SdkManager.getInstance().saveInstallRecords();
                    }

                    if (filtered.size() > 0) {
                        cacheAds = new ArrayList<>();

                        if (ctx != null) {
                            // get Availability info
                            AvailabilityDao availabilityDao = AvailabilityDao.getInstance(DatabaseHelper.getInstance(ctx));
                            availabilityDao.prune();

                            for (int i = 0; i < filtered.size(); i++) {
                                Campaign ad = (Campaign) filtered.get(i);
                                // Type 99 ads count toward filtered, but they are never cached,
                                // given availability records or delivered.
                                if (i < adCount && ad.getType() != 99) {

                                    remaining = ad.getRemaining();
                                    cacheAds.add(ad);

                                    // Update Availability
                                    //If new campaign pulled back, create new availability record
                                    boolean available = availabilityDao.exists(ad.getId(), placementId);

                                    // A new record starts with the ad's capacity, zero use and the
                                    // current time. An existing record is left untouched, so its
                                    // counts carry over.
                                    if (!available) {
                                        Availability availability = new Availability();
                                        availability.setCampaignId(ad.getId());
                                        availability.setCapacity(ad.getCapacity());
                                        availability.resetCounters();
                                        availability.setUsedCount(0);
                                        availability.setCreatedAt(System.currentTimeMillis());
                                        availabilityDao.insert(availability, placementId);
                                    }
                                }
                            }
                        }

                        // Save Campaigns
                        if (isFillMode()) {
                            saveCampaigns(cacheAds, remaining);
                        }
                    }

                    // Example: offset 3 with one ad kept gives 4, which is saved. Nothing kept
                    // resets the offset to 0 so the next request starts from the beginning.
                    if (cacheAds != null && cacheAds.size() > 0) {
                        offset += cacheAds.size();
                        PrefsUtils.putInt(contextRef.get(), SdkConstants.PREFS_NAME, "offset_" + placementId, offset);
                    } else {
                        offset = 0;
                        PrefsUtils.putInt(contextRef.get(), SdkConstants.PREFS_NAME, "offset_" + placementId, offset);
                    }

                    if (cacheAds != null && cacheAds.size() > 0) {
                        // callback ad loaded
                        if (!isFillMode())
                            notifyLoaded(cacheAds);
                        else {
                            notifyFilled();
                        }
                    } else {
                        // Code 4 covers every case that left nothing to deliver, whether all apps
                        // were installed, every kept ad was type 99 or the context was gone.
                        AdError error = new AdError();
                        error.setMessage("APP INSTALLED");
                        error.setCode(4);

                        if (!isFillMode())
                            notifyLoadError(error);
                        else {
                            notifyFillError(error);
                        }
                    }
                } else {
                    // An empty campaign list is no fill: paging starts over and the listener hears
                    // code 7.
                    onFailed("result is null");
                }
            } catch (Exception e) {
                // A reply item that is not a Campaign, or any other failure while processing, ends
                // here as error code 3.
                AdError error = new AdError();
                error.setCode(3);
                error.setMessage("SERVER ERROR");

                if (!isFillMode())
                    notifyLoadError(error);
                else {
                    notifyFillError(error);
                }
            }
        }

        /**
         * Any failed request resets paging to 0 and saves it. The message "result is null", which
         * onSuccess also uses for an empty list, maps to code 7; every other message maps to code
         * 3.
         */
        @Override
        public void onFailed(String message) {
            Logger.debug(TAG, "load campaign onFailed");

            offset = 0;
            PrefsUtils.putInt(contextRef.get(), SdkConstants.PREFS_NAME, "offset_" + placementId, offset);

            AdError error = new AdError();
            if ("result is null".equals(message)) {
                error.setCode(7);
                error.setMessage("NO ADS FILLED");
            } else {
                error.setCode(3);
                error.setMessage("SERVER ERROR");
            }

            if (!isFillMode())
                notifyLoadError(error);
            else {
                notifyFillError(error);
            }
        }
    }

    /**
     * Used only on the fill path. The placement's cache is cleared with the given remaining value
     * before the kept ads are inserted. Nothing happens without a context, and errors are
     * swallowed.
     */
    private void saveCampaigns(List<Ad> ads, int remaining) {

        try {
            Context ctx = contextRef.get();
            if (ctx != null) {
                CampaignDao campaignDao = CampaignDao.getInstance(DatabaseHelper.getInstance(ctx));
                campaignDao.clear(placementId, remaining);
                if (ads != null && ads.size() > 0) {
                    for (Ad ad : ads) {
                        campaignDao.insert((Campaign) ad, placementId);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    private void clearCache() {
        try {
            this.loadListener = null;

            if (pendingTokens != null)
                pendingTokens.clear();
        } catch (Exception e) {

        }

    }

    /**
     * Returns the cached ads of this placement, or null if there are none or they are stale.
     * Stale ads are cleared.
     */
    private List<Campaign> queryCachedAds() {
        try {
            Context ctx = contextRef.get();
            if (ctx != null) {
                CampaignDao campaignDao = CampaignDao.getInstance(DatabaseHelper.getInstance(ctx));
                // Only up to adCount ads are read.
                List<Campaign> ads = campaignDao.query(placementId, adCount);
                if (ads != null && ads.size() > 0) {
                    // check TTL
                    if (config == null) {
                        AppConfigDao configDao = AppConfigDao.getInstance(SdkManager.getInstance().getContext());
                        config = configDao.getConfig(SdkManager.getInstance().getAppId());
                    }
                    // Freshness is judged by the first ad alone. With a TTL of 3,600,000 ms and
                    // that ad cached 4,000,000 ms ago, the placement's cache is cleared and null
                    // is returned.
                    long ttl = config.getCacheTtl();
                    Campaign ad = ads.get(0);
                    if ((System.currentTimeMillis() - ad.getCachedAt()) > ttl) {
                        // clear stale Ads
                        campaignDao.clear(placementId, 1);
                    } else {
                        return ads;
                    }
                }
            }
        } catch (Exception e) {

        }

        // Null also covers a cleared context, an empty cache and any exception.
        return null;
    }

    /**
     * Reports this request to SdkManager with the placement ID and priority.
     */
    private void recordRequest() {
        SdkManager.getInstance().recordRequest(placementId, priority);
    }

    /**
     * Each notify method does nothing when its listener is unset, so results and errors of a path
     * with no listener are dropped.
     */
    private void notifyLoaded(List<Ad> ads) {
        Logger.debug(TAG, "onLoadAdCallback");
        if (loadListener != null) {
            loadListener.onAdLoaded(ads);
        }
    }

    private void notifyFilled() {
        Logger.debug(TAG, "onFillAdCallback");
        if (fillListener != null) {
            fillListener.onAdfilled();
        }
    }

    private void notifyLoadError(AdError error) {
        if (loadListener != null) {
            Logger.debug(TAG, "onLoadErrorCallback");
            loadListener.onLoadError(error);
        }
    }

    private void notifyFillError(AdError error) {
        if (fillListener != null) {
            Logger.debug(TAG, "onLoadErrorCallback");
            fillListener.onLoadError(error);
        }
    }
}
