/*
 * Holds the banner's style options and can be passed between components as a Parcelable.
 * BannerAdView treats each colour and the background as an Android resource id and swaps any zero
 * value for its own default resource. The switch fields are compared with Constants.SWITCH_OFF,
 * and in BannerAdView a switch hides its view only when it equals that value. writeToParcel and
 * createFromParcel must keep the same seven-field order; adding a field means adding it at the
 * same position in both.
 */
package com.jalsaro.componentad.banner.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Banner样式配置 
 */
public class BannerConfig implements Parcelable {
	
	/**
	 * Each field defaults to 0 until it is set, and BannerAdView reads zero colour and background
	 * fields as unset.
	 */
	private int mAdChoiceSwitch; 
	private int mAppNameColor; 
	private int mAppDescColor; 
	private int mButtonBgColor; 
	private int mButtonTextColor; 
	private int mCloseButtonSwitch; 
	private int mMainBgRes; 
	
	public int getAdChoiceSwitch() {
		return mAdChoiceSwitch;
	}
	/**
	 * 控制ADChoice开关设置
	 */
	public void setAdChoiceSwitch(int adChoiceSwitch) {
		this.mAdChoiceSwitch = adChoiceSwitch;
	}
	public int getAppNameColor() {
		return mAppNameColor;
	}
	/**
	 * 设置应用标题的颜色
	 */
	public void setAppNameColor(int appNameColor) {
		this.mAppNameColor = appNameColor;
	}
	public int getAppDescColor() {
		return mAppDescColor;
	}
	/**
	 * 设置应用描述的颜色
	 */
	public void setAppDescColor(int appDescColor) {
		this.mAppDescColor = appDescColor;
	}
	public int getButtonBgColor() {
		return mButtonBgColor;
	}
	/**
	 * 设置安装按钮背景颜色
	 */
	public void setButtonBgColor(int buttonBgColor) {
		this.mButtonBgColor = buttonBgColor;
	}
	public int getButtonTextColor() {
		return mButtonTextColor;
	}
	/**
	 * 设置安装按钮文字的颜色
	 */
	public void setButtonTextColor(int buttonTextColor) {
		this.mButtonTextColor = buttonTextColor;
	}
	public int getCloseButtonSwitch() {
		return mCloseButtonSwitch;
	}
	/**
	 * 设置广告是否有关闭按钮
	 */
	public void setCloseButtonSwitch(int closeButtonSwitch) {
		this.mCloseButtonSwitch = closeButtonSwitch;
	}
	public int getMainBackgroundRes() {
		return mMainBgRes;
	}
	/**
	 * 设置广告的背景资源
	 */
	public void setMainBackgroundRes(int mainBgRes) {
		this.mMainBgRes = mainBgRes;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order of these writes is the order createFromParcel reads them back.
		dest.writeInt(mAdChoiceSwitch);
		dest.writeInt(mAppNameColor);
		dest.writeInt(mAppDescColor);
		dest.writeInt(mButtonBgColor);
		dest.writeInt(mButtonTextColor);
		dest.writeInt(mCloseButtonSwitch);
		dest.writeInt(mMainBgRes);
	}
	
	public static final Parcelable.Creator<BannerConfig> CREATOR = new Parcelable.Creator<BannerConfig>() {

		// Fields are assigned directly in parcel order rather than through the setters.
		public BannerConfig createFromParcel(Parcel in) {
			BannerConfig config = new BannerConfig();
			config.mAdChoiceSwitch = in.readInt();
			config.mAppNameColor = in.readInt();
			config.mAppDescColor = in.readInt();
			config.mButtonBgColor = in.readInt();
			config.mButtonTextColor = in.readInt();
			config.mCloseButtonSwitch = in.readInt();
			config.mMainBgRes = in.readInt();
			return config;
		}

		public BannerConfig[] newArray(int size) {
			return new BannerConfig[size];
		}

	};

}
