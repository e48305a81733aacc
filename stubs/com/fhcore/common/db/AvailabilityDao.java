// Replacement for the maker's core SDK, which cannot be had: written from its callers in this project.
package com.fhcore.common.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.fhcore.common.model.Availability;

/**
 * Per placement, the campaigns that were served and how often each was shown. A record lasts a
 * day.
 */
public final class AvailabilityDao {

  private static final long MAX_AGE = 24 * 60 * 60 * 1000L;

  private final DatabaseHelper helper;

  private AvailabilityDao(DatabaseHelper helper) {
    this.helper = helper;
  }

  public static AvailabilityDao getInstance(DatabaseHelper helper) {
    return new AvailabilityDao(helper);
  }

  public void prune() {
    helper.getWritableDatabase().delete("availability", "created_at < ?",
        new String[] {String.valueOf(System.currentTimeMillis() - MAX_AGE)});
  }

  public boolean exists(String campaignId, String placementId) {
    return DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), "availability",
        "campaign_id = ? AND placement_id = ?", new String[] {campaignId, placementId}) > 0;
  }

  public void insert(Availability availability, String placementId) {
    ContentValues values = new ContentValues();
    values.put("placement_id", placementId);
    values.put("campaign_id", availability.getCampaignId());
    values.put("capacity", availability.getCapacity());
    values.put("used_count", availability.getUsedCount());
    values.put("created_at", availability.getCreatedAt());
    helper.getWritableDatabase().insert("availability", null, values);
  }

  /**
   * Counts a showing of the campaign.
   */
  public void markShown(String campaignId, String placementId) {
    helper.getWritableDatabase().execSQL("UPDATE availability SET used_count = used_count + 1"
        + " WHERE campaign_id = ? AND placement_id = ?", new Object[] {campaignId, placementId});
  }

  public long[] getCampaignIds(String placementId) {
    Cursor cursor = helper.getReadableDatabase().query("availability", new String[] {"campaign_id"},
        "placement_id = ?", new String[] {placementId}, null, null, null);
    try {
      long[] ids = new long[cursor.getCount()];
      for (int i = 0; cursor.moveToNext(); i++) {
        ids[i] = cursor.getLong(0);
      }
      return ids;
    } finally {
      cursor.close();
    }
  }
}
