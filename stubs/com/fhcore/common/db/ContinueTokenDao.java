// Replacement for the maker's core SDK, which cannot be had: written from its callers in this project.
package com.fhcore.common.db;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * The continue token that the server gave a placement, kept for an hour.
 */
public final class ContinueTokenDao {

  private static final long LIFETIME = 60 * 60 * 1000L;

  private final DatabaseHelper helper;

  private ContinueTokenDao(DatabaseHelper helper) {
    this.helper = helper;
  }

  public static ContinueTokenDao getInstance(DatabaseHelper helper) {
    return new ContinueTokenDao(helper);
  }

  /**
   * Drops the expired tokens.
   */
  public void prune() {
    helper.getWritableDatabase().delete("continue_tokens", "expires_at < ?",
        new String[] {String.valueOf(System.currentTimeMillis())});
  }

  public String getToken(String placementId) {
    Cursor cursor = helper.getReadableDatabase().query("continue_tokens", new String[] {"token"},
        "placement_id = ?", new String[] {placementId}, null, null, null);
    try {
      return cursor.moveToFirst() ? cursor.getString(0) : null;
    } finally {
      cursor.close();
    }
  }

  /**
   * Keeps the token for the placement's next request; an empty one clears it.
   */
  public void saveToken(String placementId, String token) {
    helper.getWritableDatabase().delete("continue_tokens", "placement_id = ?", new String[] {placementId});
    if (token != null && !token.isEmpty()) {
      ContentValues values = new ContentValues();
      values.put("placement_id", placementId);
      values.put("token", token);
      values.put("expires_at", System.currentTimeMillis() + LIFETIME);
      helper.getWritableDatabase().insert("continue_tokens", null, values);
    }
  }
}
