// Replacement for the maker's core SDK, which cannot be had: written from its callers in this project.
package com.fhcore.common.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.fhcore.common.model.Campaign;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The campaign cache, per placement, oldest first.
 */
public final class CampaignDao {

  private final DatabaseHelper helper;

  private CampaignDao(DatabaseHelper helper) {
    this.helper = helper;
  }

  public static CampaignDao getInstance(DatabaseHelper helper) {
    return new CampaignDao(helper);
  }

  public List<Campaign> query(String placementId, int limit) {
    List<Campaign> campaigns = new ArrayList<>();
    Cursor cursor = helper.getReadableDatabase().query("campaigns", new String[] {"json", "cached_at"},
        "placement_id = ?", new String[] {placementId}, null, null, "cached_at, _id", String.valueOf(limit));
    try {
      while (cursor.moveToNext()) {
        campaigns.add(new Campaign(new JSONObject(cursor.getString(0)), cursor.getLong(1)));
      }
    } catch (JSONException e) {
      throw new IllegalStateException(e);
    } finally {
      cursor.close();
    }
    return campaigns;
  }

  /**
   * Stamps the campaign with the time it was cached.
   */
  public void insert(Campaign campaign, String placementId) {
    ContentValues values = new ContentValues();
    values.put("placement_id", placementId);
    values.put("ad_id", campaign.getId());
    values.put("json", campaign.toJson());
    values.put("cached_at", System.currentTimeMillis());
    helper.getWritableDatabase().insert("campaigns", null, values);
  }

  public void remove(String adId, String placementId) {
    helper.getWritableDatabase().delete("campaigns", "ad_id = ? AND placement_id = ?",
        new String[] {adId, placementId});
  }

  /**
   * Empties the placement's cache. The count the server said remains is not kept by this
   * replacement.
   */
  public void clear(String placementId, int remaining) {
    helper.getWritableDatabase().delete("campaigns", "placement_id = ?", new String[] {placementId});
  }
}
