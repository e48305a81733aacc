// Replacement for the maker's core SDK, which cannot be had: written from its callers in this project.
package com.fhcore.common.model;

import com.jalsaro.core.api.Ad;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A campaign as the ad server sends it; the cache stores the same JSON.
 */
public class Campaign implements Ad {

  private final JSONObject json;
  private final long cachedAt;
  private boolean impressionTracked;

  public Campaign(JSONObject json) {
    this(json, 0);
  }

  public Campaign(JSONObject json, long cachedAt) {
    this.json = json;
    this.cachedAt = cachedAt;
  }

  public String toJson() {
    return json.toString();
  }

  private void set(String key, Object value) {
    try {
      json.put(key, value);
    } catch (JSONException e) {
      throw new IllegalArgumentException(e);
    }
  }

  @Override
  public String getId() {
    return json.optString("id");
  }

  @Override
  public String getPackageName() {
    return json.optString("package_name");
  }

  @Override
  public String getTitle() {
    return json.optString("title");
  }

  @Override
  public String getBody() {
    return json.optString("body");
  }

  @Override
  public String getCta() {
    return json.optString("cta");
  }

  @Override
  public String getIconUrl() {
    return json.optString("icon_url");
  }

  @Override
  public String getImageUrl() {
    return json.optString("image_url");
  }

  @Override
  public double getRating() {
    return json.optDouble("rating", 0);
  }

  public void setRating(double rating) {
    set("rating", rating);
  }

  public void setSortOrder(int sortOrder) {
    set("sort_order", sortOrder);
  }

  public int getType() {
    return json.optInt("type");
  }

  /**
   * How many campaigns the server says it still has.
   */
  public int getRemaining() {
    return json.optInt("remaining", 1);
  }

  public int getCapacity() {
    return json.optInt("capacity");
  }

  /**
   * When the campaign was cached, 0 if it was not.
   */
  public long getCachedAt() {
    return cachedAt;
  }

  public String getNoticeUrl() {
    return json.optString("notice_url");
  }

  /**
   * The click URL.
   */
  public String getCampaignUrl() {
    return json.optString("campaign_url");
  }

  public String getImpressionUrl() {
    return json.optString("impression_url");
  }

  /**
   * A JSON array string, null when there are none.
   */
  public String getExtraImpressionUrls() {
    JSONArray urls = json.optJSONArray("extra_impression_urls");
    return urls == null ? null : urls.toString();
  }

  public boolean isImpressionTracked() {
    return impressionTracked;
  }

  public void markImpressionTracked() {
    impressionTracked = true;
  }
}
