// Replacement for the maker's core SDK, which cannot be had: written from its callers in this project.
package com.fhcore.common.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad server's answer to a campaign request.
 */
public final class CampaignResult {

  private final JSONObject json;
  private final List<Campaign> campaigns = new ArrayList<>();

  public CampaignResult(JSONObject json) throws JSONException {
    this.json = json;
    JSONArray list = json.optJSONArray("campaigns");
    for (int i = 0; list != null && i < list.length(); i++) {
      campaigns.add(new Campaign(list.getJSONObject(i)));
    }
  }

  /**
   * The impression URL of the result.
   */
  public String getCampaignId() {
    return json.optString("campaign_id");
  }

  /**
   * The click URL of the result.
   */
  public String getCampaignUrl() {
    return json.optString("campaign_url");
  }

  public List<Campaign> getCampaigns() {
    return campaigns;
  }

  public String getContinueToken() {
    return json.optString("continue_token");
  }
}
