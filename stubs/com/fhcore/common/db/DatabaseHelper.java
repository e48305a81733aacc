// Replacement for the maker's core SDK, which cannot be had: written from its callers in this project.
package com.fhcore.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's database: the campaign cache, the availability records and the continue tokens.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

  private static DatabaseHelper instance;

  private final Context context;

  private DatabaseHelper(Context context) {
    super(context, "jalsaro_sdk.db", null, 1);
    this.context = context;
  }

  /**
   * One helper for the application the context belongs to.
   */
  public static synchronized DatabaseHelper getInstance(Context context) {
    Context application = context.getApplicationContext();
    if (instance == null || instance.context != application) {
      instance = new DatabaseHelper(application);
    }
    return instance;
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE campaigns (_id INTEGER PRIMARY KEY AUTOINCREMENT, placement_id TEXT,"
        + " ad_id TEXT, json TEXT, cached_at INTEGER)");
    db.execSQL("CREATE TABLE availability (placement_id TEXT, campaign_id TEXT, capacity INTEGER,"
        + " used_count INTEGER, created_at INTEGER)");
    db.execSQL("CREATE TABLE continue_tokens (placement_id TEXT PRIMARY KEY, token TEXT,"
        + " expires_at INTEGER)");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }
}
