/*
 * Ties delivered ads to views and reports their impressions and clicks. bindView reports the
 * impression right away, sets one click listener on the given views (or on the parent view) and
 * keeps weak references to them under the ad's ID. A click informs the listener and then passes
 * the ad to the request helper. unbindAll removes the click listeners, forgets all bindings and
 * cancels and releases the helper. recentUrls is static and shared by every tracker, so a notice
 * URL is reported once across all of them until it is cleared.
 */
package com.jalsaro.componentad.loader;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.fhcore.common.config.PlacementSettingsDao;
import com.fhcore.common.db.AvailabilityDao;
import com.fhcore.common.db.DatabaseHelper;
import com.fhcore.common.model.Campaign;
import com.fhcore.common.request.AdRequestHelper;
import com.fhcore.common.sdk.SdkManager;
import com.fhcore.common.tracking.AdEventTracker;
import com.jalsaro.componentad.viewref.ViewRefHolder;
import com.jalsaro.core.api.Ad;
import com.jalsaro.core.api.AdListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.json.JSONArray;

/**
 * An object used for ad binding and event tracking.
 */
public final class AdTracker {

    /**
     * URLs already reported, with the time they were reported
     */
    public static ConcurrentMap<String, Long> recentUrls = new ConcurrentHashMap<String, Long>();
    // Placement Id
    String placementId;
    // Bound views <adId, viewRefHolder>
    ConcurrentHashMap<String, ViewRefHolder> bindings = new ConcurrentHashMap<>();
    /**
     * Format of this placement, passed on when the settings decide whether to report an impression
     * through the helper.
     */
    private int format;
    WeakReference<Context> contextRef;
    private AdRequestHelper requestHelper;
    private AdListener listener;

    public AdTracker(String placementId, Context context, int format) {
        this.placementId = placementId;
        this.format = format;
        this.contextRef = new WeakReference<>(context);
        requestHelper = new AdRequestHelper(context, placementId);
    }

    /**
     * The same listener is handed to the request helper, so both report to one place.
     */
    public final void setListener(AdListener listener) {
        this.listener = listener;

        if (requestHelper != null)
            requestHelper.setListener(this.listener);
    }

    /**
     * Reports the impression of an ad once.
     *
     * @param ad the ad shown
     */
    private void trackImpression(final Campaign ad) {
        try {
            // The tracked flag is read once on entry, so a single call can send both the
            // impression URLs and the notice URL. Once the ad is marked, later calls send nothing.
            if (!ad.isImpressionTracked()) {
                if (!TextUtils.isEmpty(ad.getImpressionUrl())) {

                    // mark the ad as shown in the background
                    SdkManager.getInstance().execute(new Runnable() {
                        public void run() {
                            try {
                                Context ctx = contextRef.get();
                                if (ctx != null) {
                                    AvailabilityDao availabilityDao = AvailabilityDao.getInstance(DatabaseHelper.getInstance(ctx));
                                    availabilityDao.markShown(ad.getId(), placementId);
                                }
                            } catch (Exception e) {

                            }
                        }
                    });

                    new AdEventTracker(ad.getImpressionUrl(), 1, ad).send(null);

                    // Extra impression URLs are a JSON array of strings, and empty entries are
                    // skipped. A parse error stops the remaining extras, but the ad is still
                    // marked tracked.
                    if (!TextUtils.isEmpty(ad.getExtraImpressionUrls())) {
                        try {
                            JSONArray urls = new JSONArray(ad.getExtraImpressionUrls());
                            if (urls.length() > 0) {
                                for (int i = 0; i < urls.length(); i++) {
                                    String impUrl = urls.getString(i);

                                    if (!TextUtils.isEmpty(impUrl)) {
                                        new AdEventTracker(impUrl, 1, ad).send(null);
                                    }
                                }
                            }
                        } catch (Exception e) {

                        }
                    }

                    ad.markImpressionTracked();
                }

                if (!TextUtils.isEmpty(ad.getNoticeUrl()) && recentUrls != null) {
                    // Deduplication through the static map: if two ads share a notice URL, only
                    // the first one shown reports it until clearRecentUrls runs.
                    if (!recentUrls.containsKey(ad.getNoticeUrl())) {
                        recentUrls.put(ad.getNoticeUrl(), System.currentTimeMillis());
                        new AdEventTracker(ad.getNoticeUrl(), 1, ad).send(null);
                        ad.markImpressionTracked();

                        // The extra report through the helper is sent only when the placement
                        // settings allow it for this format and ad.
                        if (PlacementSettingsDao.getInstance(contextRef.get()).shouldReportImpression(placementId, format, ad.getId())) {
                            requestHelper.reportImpression(ad, true);
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    public static void clearRecentUrls() {
        try {
            if (recentUrls != null)
                recentUrls.clear();
        } catch (Throwable throwable) {

        }
    }

    /**
     * Reports the impression before wiring clicks. With a null clickViews list, the parent view
     * gets the click listener. With a list, only the listed views get it, so an empty list leaves
     * nothing clickable. An Ad that is not a Campaign throws in the cast, and nothing is bound.
     */
    public final void bindView(final Ad ad, View parentView, List<View> clickViews) {

        if (ad == null || parentView == null) {
            return;
        }

        try {
            trackImpression((Campaign) ad);

            ViewRefHolder refHolder = new ViewRefHolder();
            List<WeakReference<View>> clickWeakViews = new ArrayList<>();
            View.OnClickListener onClickListener = new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        // The listener hears of the click before the helper handles it.
                        notifyClicked(ad);
                        handleClick((Campaign) ad);
                    } catch (Exception e) {

                    }
                }
            };

            if (clickViews == null) {
                //Attach to parent view
                parentView.setOnClickListener(onClickListener);
                clickWeakViews.add(new WeakReference<>(parentView));
            } else {
                for (View view :
                        clickViews) {
                    view.setOnClickListener(onClickListener);
                    clickWeakViews.add(new WeakReference<>(view));
                }
            }

            // keep references to the bound views
            refHolder.setWeakView(new WeakReference<View>(parentView));
            refHolder.setWeakViews(clickWeakViews);

            // Binding the same ad ID again replaces the stored holder without detaching listeners
            // set by the earlier binding.
            bindings.put(ad.getId() + "", refHolder);
        } catch (Exception e) {

        }
    }

    /**
     * Detaching reaches only views still alive; views already collected are skipped. Removing keys
     * while iterating is allowed because the map is a ConcurrentHashMap.
     */
    public final void unbindAll() {
        try {
            if (bindings != null && bindings.size() > 0) {
                Set<String> keys = bindings.keySet();
                for (String key :
                        keys) {
                    ViewRefHolder refHolder = bindings.get(key);
                    if (refHolder != null) {
                        List<WeakReference<View>> clickViews = refHolder.getWeakViews();
                        if (clickViews != null && clickViews.size() > 0) {
                            for (WeakReference<View> weakView :
                                    clickViews) {
                                if (weakView != null && weakView.get() != null) {
                                    View clickView = weakView.get();
                                    clickView.setOnClickListener(null);
                                }
                            }
                        }
                    }

                    bindings.remove(key);
                }
            }
        } catch (Exception e) {
        }

        // Clearing outside the try empties the map even if the loop threw partway through.
        bindings.clear();

        this.listener = null;

        requestHelper.cancel();
        requestHelper.release();
    }

    private void handleClick(Campaign ad) {
        requestHelper.handleClick(ad);
    }

    private void notifyClicked(Ad ad) {
        if (listener != null) {
            listener.onAdClicked(ad);
        }
    }
}
