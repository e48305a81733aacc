// Replacement for the maker's core SDK, which cannot be had: written from its callers in this project.
package com.fhcore.common.model;

/**
 * A campaign served to a placement, and how often it was shown.
 */
public final class Availability {

  private String campaignId;
  private int capacity;
  private int usedCount;
  private long createdAt;

  public String getCampaignId() {
    return campaignId;
  }

  public void setCampaignId(String campaignId) {
    this.campaignId = campaignId;
  }

  public int getCapacity() {
    return capacity;
  }

  public void setCapacity(int capacity) {
    this.capacity = capacity;
  }

  public int getUsedCount() {
    return usedCount;
  }

  public void setUsedCount(int usedCount) {
    this.usedCount = usedCount;
  }

  public void resetCounters() {
    usedCount = 0;
  }

  public long getCreatedAt() {
    return createdAt;
  }

  public void setCreatedAt(long createdAt) {
    this.createdAt = createdAt;
  }
}
