/*
 * Holds six int display settings for an interstitial (an ad-choice switch, four colors and a main
 * background resource) and carries them across an Android Parcel. writeToParcel writes the fields
 * in a fixed order, and CREATOR reads them back in that same order into a new instance. Any field
 * added must take the same position on both sides. Fields never set stay 0.
 */
package com.jalsaro.componentad.interstitial.api;

import android.os.Parcel;
import android.os.Parcelable;

public class InterstitialConfig implements Parcelable {

  /**
   * No setter checks its range, so any int passes unchanged through the setters and the parcel.
   */
  private int mAdChoiceSwitch;
  private int mAppNameColor;
  private int mAppDescColor;
  private int mButtonBgColor;
  private int mButtonTextColor;
  private int mMainBgRes;

  public int getAdChoiceSwitch() {
    return mAdChoiceSwitch;
  }

  public void setAdChoiceSwitch(int adChoiceSwitch) {
    this.mAdChoiceSwitch = adChoiceSwitch;
  }

  public int getAppNameColor() {
    return mAppNameColor;
  }

  public void setAppNameColor(int color) {
    this.mAppNameColor = color;
  }

  public int getAppDescColor() {
    return mAppDescColor;
  }

  public void setAppDescColor(int color) {
    this.mAppDescColor = color;
  }

  public int getButtonBgColor() {
    return mButtonBgColor;
  }

  public void setButtonBgColor(int color) {
    this.mButtonBgColor = color;
  }

  public int getButtonTextColor() {
    return mButtonTextColor;
  }

  public void setButtonTextColor(int color) {
    this.mButtonTextColor = color;
  }

  public int getMainBackgroundRes() {
    return mMainBgRes;
  }

  public void setMainBackgroundRes(int res) {
    this.mMainBgRes = res;
  }

  @Override
  public int describeContents() {
    // Returns 0 because all six parceled values are plain ints and none is a file descriptor.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // This order must match createFromParcel exactly. Swapping one side alone would, for example,
    // read the app name color into the ad-choice switch.
    dest.writeInt(mAdChoiceSwitch);
    dest.writeInt(mAppNameColor);
    dest.writeInt(mAppDescColor);
    dest.writeInt(mButtonBgColor);
    dest.writeInt(mButtonTextColor);
    dest.writeInt(mMainBgRes);
  }

  public static final Parcelable.Creator<InterstitialConfig> CREATOR = new Parcelable
      .Creator<InterstitialConfig>() {

    @Override
    public InterstitialConfig createFromParcel(Parcel source) {
      // Builds the instance with the no-arg constructor and fills the fields directly, bypassing
      // the setters.
      InterstitialConfig config = new InterstitialConfig();
      config.mAdChoiceSwitch = source.readInt();
      config.mAppNameColor = source.readInt();
      config.mAppDescColor = source.readInt();
      config.mButtonBgColor = source.readInt();
      config.mButtonTextColor = source.readInt();
      config.mMainBgRes = source.readInt();
      return config;
    }

    @Override
    public InterstitialConfig[] newArray(int size) {
      return new InterstitialConfig[size];
    }
  };
}
