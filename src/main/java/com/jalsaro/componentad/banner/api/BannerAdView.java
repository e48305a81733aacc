/*
 * A RelativeLayout that fetches one ad for a placement and draws it as a banner: an icon, a title,
 * a rating, a description, a call-to-action button, optional ad-choice and close icons, and a
 * loading overlay. load() checks that the SDK is initialised and that data upload is allowed, then
 * asks an AdLoader for cached ads. The shared adCallbackListener keeps the first ad, builds the
 * child views once and fills them in. Filling happens only after initView has run (isInit) and
 * while the view is attached (isShowed). Detaching calls destroy(), which drops the ad, so showing
 * the banner again takes a new load().
 */
package com.jalsaro.componentad.banner.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fhcore.common.sdk.Constants;
import com.fhcore.common.sdk.DataLevelManager;
import com.fhcore.common.sdk.SdkManager;
import com.fhcore.common.utils.Logger;
import com.fhcore.common.utils.UiUtils;
import com.jalsaro.componentad.loader.AdLoader;
import com.jalsaro.componentad.loader.AdTracker;
import com.jalsaro.core.api.Ad;
import com.jalsaro.core.api.AdError;
import com.jalsaro.core.api.AdListener;
import com.jalsaro.core.callback.InstallCallbackManager;
import com.jalsaro.imageloader.core.ImageCallback;
import com.jalsaro.imageloader.core.ImageLoader;
import com.jalsaro.imageloader.ui.AppRatingView;
import com.jalsaro.imageloader.ui.LoadingView;
import com.jalsaro.imageloader.ui.RecycleImageView;

import java.util.List;

public class BannerAdView extends RelativeLayout {
  
  /**
   * Used as the key for the AdLoader, the AdTracker and the install-callback registration. The
   * constructors without a pid leave it null.
   */
  private String mPlacementId;
  /**
   * Forwarded to the loader only when it is above zero.
   */
  private int mAdCategory;
  private Context mContext;
  
  private BannerConfig mConfig;
  /**
   * Set as initView's first step and cleared by destroy(). While it is false, refreshAdData does
   * nothing.
   */
  private boolean isInit = false;
  /**
   * True only between onAttachedToWindow and onDetachedFromWindow. While it is false, ad data is
   * not drawn and the loading overlay is not shown.
   */
  private boolean isShowed = false;
  /**
   * Blocks overlapping load() calls and is cleared when the result or error arrives.
   */
  private boolean isLoadingData = false;
  private RecycleImageView mAdChoice;
  private RecycleImageView mAdIcon;
  private TextView mAdTitle;
  private AppRatingView mRatingView;
  private TextView mAdDescView;
  private TextView mDownloadBtn;
  private RecycleImageView mCloseView;
  private LoadingView mLoadingView;
  private RelativeLayout mLoadingLayout;
  private Ad mAd;
  private BannerAdListener mAdListener;
  private AdTracker mAdTracker;
  
  /**
   * load() reports INIT_ERROR and UPLOAD_DATA_LEVEL_NONE itself. Loader errors reach onLoadError
   * as adError.getCode(), passed through as they are.
   */
  public class ERROR {
    // 网络错误
    public final static int NETWORK_ERROR = 1;
    // 服务端错误
    public final static int SERVER_ERROR = 2;
    // 初始化SDK错误
    public final static int INIT_ERROR = 3;
    /**
     * Reported when DataLevelManager does not allow uploading data; load() then returns without
     * fetching.
     */
    public final static int UPLOAD_DATA_LEVEL_NONE = 5;
  }
  
  /**
   * Shared by the AdLoader in load() and the AdTracker in refreshAdData, so both fetch results and
   * click events come through this one object.
   */
  private AdListener adCallbackListener = new AdListener() {
    
    @Override
    public void onAdLoaded(List<Ad> ads) {
      try {
        // A null or empty list leaves the current ad and views untouched. Only the first ad is
        // used.
        if (ads != null && ads.size() > 0) {
          mAd = ads.get(0);
          if (mAdListener != null) {
            mAdListener.onAdLoaded();
          }
          // If a load finishes before the view is attached, the children are still built here, but
          // refreshAdData stops at the isShowed check; onAttachedToWindow fills them in later.
          if (!isInit) {
            initView();
          }
          refreshAdData();
        }
      } catch (Exception e) {
      }
      // Exceptions from the host callback or from rendering are caught above, so the flag is
      // always cleared and the next load() can run.
      isLoadingData = false;
    }
    
    @Override
    public void onLoadError(AdError adError) {
      if (mAdListener != null) {
        mAdListener.onLoadError(adError.getCode());
      }
      isLoadingData = false;
    }
    
    @Override
    public void onAdClicked(Ad ad) {
      if (mAdListener != null) {
        mAdListener.onAdClicked();
      }
    }
    
    // mLoadingView stays null until initView runs, so a click start before the views are built
    // shows nothing.
    public void onAdClickStart(Ad ad) {
      if (mLoadingView != null && isShowed) {
        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.startAnimation();
      }
    }
    
    public void onAdClickEnd(Ad ad) {
      if (mLoadingView != null && isShowed) {
        mLoadingLayout.setVisibility(View.GONE);
        mLoadingView.clearAnimation();
        mLoadingView.setVisibility(View.GONE);
      }
    }
    
    @Override
    public void onAdfilled() {
      
    }

    public void installedCallback() {
      
    }
    
  };
  
  /**
   * A placement id passed here is in place before setAdListener registers under it.
   */
  public BannerAdView(Context context, AttributeSet attrs, int
      defStyleAttr, String pid) {
    super(context, attrs, defStyleAttr);
    mContext = context;
    mPlacementId = pid;
   }

  public BannerAdView(Context context, String pid) {
    super(context);
    mContext = context;
    mPlacementId = pid;
   }
  
  public BannerAdView(Context context, AttributeSet attrs, String pid) {
    super(context,attrs);
    mContext = context;
    mPlacementId = pid;
   }

  /**
   * Leaves mPlacementId null; call setPlacementId before setAdListener or load().
   */
  public BannerAdView(Context context) {
    super(context);
    mContext = context;
  }

  public BannerAdView(Context context, AttributeSet attrs) {
    super(context, attrs);
    mContext = context;
  }

  public BannerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    mContext = context;
  }
  
  public String getPlacementId() {
    return mPlacementId;
  }

  public void setPlacementId(String placementId) {
    mPlacementId = placementId;
  }
  public void setAdCategory(int category){
    mAdCategory = category;
    
  }

  public BannerConfig getConfig() {
    return mConfig;
  }
  
  public void setConfig(BannerConfig config) {
    this.mConfig = config;
  }
  
  /**
   * Registration uses the placement id current at this call, so set the id first.
   */
  public void setAdListener(BannerAdListener listener) {
    mAdListener = listener;
    InstallCallbackManager.getInstance().registerListener(mPlacementId, listener);
  }
  
  public void setInstallCallBack(boolean installed) {
    InstallCallbackManager.getInstance().setInstallCallback(mPlacementId, installed);
  }
  
  /**
   * Guards run in order: SDK and context, then data permission, then an in-flight load. For
   * example, with the SDK not initialised, the listener gets 3 (INIT_ERROR) and nothing is
   * fetched. A call made while a fetch is pending returns with no callback at all.
   */
  public void load() {
    if (!SdkManager.isInitialized() || mContext == null) {
      if (mAdListener != null) {
        mAdListener.onLoadError(ERROR.INIT_ERROR);
      }
      return;
    }
    if (!DataLevelManager.getInstance(mContext).isUploadAllowed()) {
      if (mAdListener != null) {
        mAdListener.onLoadError(ERROR.UPLOAD_DATA_LEVEL_NONE);
      }
      return;
    }
    if (isLoadingData) {
      return;
    }
    isLoadingData = true;
    // A new loader is built on each call; results arrive on adCallbackListener.onAdLoaded or
    // onLoadError.
    AdLoader loader = new AdLoader(mContext, mPlacementId);
    loader.setLoadListener(adCallbackListener);
    loader.setPriority(2);
    if (mAdCategory > 0){
      loader.setSortOrder(mAdCategory);
    }
    loader.fetchCachedAds();
  }
  /**
   * Removes the children and resets isInit, so the next attach or load rebuilds them through
   * initView. mConfig and isLoadingData are left as they are.
   */
  public void destroy() {
    removeAllViews();
    if (mAdTracker != null) {
      mAdTracker.unbindAll();
    }
    mAd = null;
    isInit = false;
  }
  
  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Set before the refresh because refreshAdData returns early while isShowed is false.
    isShowed = true;
    if (!isInit) {
      try {
        // initView sets isInit before it builds anything, so a build that throws partway is not
        // retried. Its exception is swallowed apart from the refresh below, which still runs.
        initView();
      } catch (Exception e1) {
      }
    }
    try {
      refreshAdData();
    } catch (Exception e) {
    }
  }
  
  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Runs before isShowed is cleared; afterwards mAd is null, so a later attach hides the banner
    // until load() delivers again.
    destroy();
    isShowed = false;
  }
  
  /**
   * Builds every child in code, with sizes looked up by resource name through UiUtils.getResId.
   * The icon sits at the left, the button at the right, and a text column fills the space between
   * by margins. The loading layer is added last so it is drawn above the rest.
   */
  private void initView() {
    isInit = true;
    // 左上角的广告选择按钮
    mAdChoice = new RecycleImageView(mContext);
    mAdChoice.setImageResource(UiUtils.getResId(mContext,"jalsaro_ad_icon_ad","drawable"));
    LayoutParams adChoiceLp = new LayoutParams(mContext.getResources().getDimensionPixelSize(UiUtils.getResId(mContext,"jalsaro_banner_adchoice_size","dimen")),
        mContext.getResources().getDimensionPixelSize(UiUtils.getResId(mContext,"jalsaro_banner_adchoice_size","dimen")));
    adChoiceLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    adChoiceLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    addView(mAdChoice, adChoiceLp);
    
    // 右上角的关闭按钮
    mCloseView = new RecycleImageView(mContext);
    mCloseView.setImageResource(UiUtils.getResId(mContext,"jalsaro_banner_icon_close","drawable"));
    LayoutParams closeViewLp = new LayoutParams(mContext.getResources().getDimensionPixelSize(UiUtils.getResId(mContext,"jalsaro_banner_close_size","dimen")),
        mContext.getResources().getDimensionPixelSize(UiUtils.getResId(mContext,"jalsaro_banner_close_size","dimen")));
    closeViewLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    closeViewLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    addView(mCloseView, closeViewLp);
    // Tapping the close icon only notifies the host; the banner does not remove or hide itself.
    mCloseView.setOnClickListener(new OnClickListener() {
      
      @Override
      public void onClick(View v) {
        if (mAdListener != null) {
        	mAdListener.onAdClose();
        }
      }
    });
    
    // 广告logo图标
    mAdIcon = new RecycleImageView(mContext);
    LayoutParams adIconLp = new LayoutParams(mContext.getResources().getDimensionPixelSize(UiUtils.getResId(mContext,"jalsaro_banner_icon_width_height","dimen")),
        mContext.getResources().getDimensionPixelSize(UiUtils.getResId(mContext,"jalsaro_banner_icon_width_height","dimen")));
    adIconLp.topMargin = mContext.getResources().getDimensionPixelSize(UiUtils.getResId(mContext,"jalsaro_banner_margin_top_bottom","dimen"));
    adIconLp.bottomMargin = mContext.getResources().getDimensionPixelSize(UiUtils.getResId(mContext,"jalsaro_banner_margin_top_bottom","dimen"));
    adIconLp.rightMargin = mContext.getResources().getDimensionPixelSize(UiUtils.getResId(mContext,"jalsaro_banner_margin_left_right","dimen"));
    adIconLp.leftMargin = mContext.getResources().getDimensionPixelSize(UiUtils.getResId(mContext,"jalsaro_banner_margin_left_right","dimen"));
    addView(mAdIcon, adIconLp);
    mAdIcon.setBackgroundColor(mContext.getResources().getColor(UiUtils.getResId(mContext,"jalsaro_banner_icon_bg","color")));
    
    // 下载按钮
    mDownloadBtn = new TextView(mContext);
    mDownloadBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(UiUtils.getResId(mContext,"jalsaro_banner_download_text_size","dimen")));
    LayoutParams downloadLp = new LayoutParams(mContext.getResources().getDimensionPixelSize(UiUtils.getResId(mContext,"jalsaro_banner_download_width","dimen")),
        mContext.getResources().getDimensionPixelSize(UiUtils.getResId(mContext,"jalsaro_banner_download_height","dimen")));
    downloadLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    downloadLp.addRule(RelativeLayout.CENTER_VERTICAL);
    downloadLp.rightMargin = mContext.getResources().getDimensionPixelSize(UiUtils.getResId(mContext,"jalsaro_banner_margin_left_right","dimen"));
    downloadLp.leftMargin = mContext.getResources().getDimensionPixelSize(UiUtils.getResId(mContext,"jalsaro_banner_margin_left_right","dimen"));
    addView(mDownloadBtn, downloadLp);
    
    LinearLayout container = new LinearLayout(mContext);
    container.setOrientation(LinearLayout.VERTICAL);
    LayoutParams containerLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    containerLp.addRule(RelativeLayout.CENTER_VERTICAL);
    // The margins keep the text column clear of the icon and the button. For example, with a 40px
    // icon and 8px side margins the left margin is 40 + 2*8 = 56px, matching the icon's width plus
    // its own left and right margins.
    containerLp.leftMargin = mContext.getResources().getDimensionPixelSize(UiUtils.getResId(mContext,"jalsaro_banner_icon_width_height","dimen")) + 2 * mContext.getResources().getDimensionPixelSize(UiUtils.getResId(mContext,"jalsaro_banner_margin_left_right","dimen"));
    containerLp.rightMargin = mContext.getResources().getDimensionPixelSize(UiUtils.getResId(mContext,"jalsaro_banner_download_width","dimen")) + 2 * mContext.getResources().getDimensionPixelSize(UiUtils.getResId(mContext,"jalsaro_banner_margin_left_right","dimen"));
    addView(container, containerLp);
    // 标题
    mAdTitle = new TextView(mContext);
    mAdTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(UiUtils.getResId(mContext,"jalsaro_banner_title_size","dimen")));
    mAdTitle.setSingleLine();
    mAdTitle.setEllipsize(TextUtils.TruncateAt.END);
    LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    titleLp.bottomMargin = UiUtils.dpToPx(mContext,3.0F);
    container.addView(mAdTitle, titleLp);
    
    // rating
    mRatingView = new AppRatingView(mContext);
    mRatingView.setStarNum(5, 7);
    LinearLayout.LayoutParams ratingViewLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    ratingViewLp.bottomMargin = UiUtils.dpToPx(mContext,3.0F);
    container.addView(mRatingView, ratingViewLp);
    
    // 描述
    mAdDescView = new TextView(mContext);
    mAdDescView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(UiUtils.getResId(mContext,"jalsaro_banner_desc_size","dimen")));
    mAdDescView.setSingleLine();
    mAdDescView.setEllipsize(TextUtils.TruncateAt.END);
    LinearLayout.LayoutParams descViewLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    container.addView(mAdDescView, descViewLp);
    
    // loading层
    mLoadingLayout = new RelativeLayout(mContext);
    // The overlay spans the full width and is the icon height plus 10dp tall, centred vertically
    // over the banner.
    LayoutParams loadingLayoutLp = new LayoutParams(LayoutParams.MATCH_PARENT, mContext.getResources().getDimensionPixelSize(UiUtils.getResId(mContext,"jalsaro_banner_icon_width_height","dimen"))+UiUtils.dpToPx(mContext,10.0F));
    loadingLayoutLp.addRule(RelativeLayout.CENTER_VERTICAL);
    addView(mLoadingLayout, loadingLayoutLp);
    mLoadingView = new LoadingView(mContext);
    LayoutParams loadingViewLp = new LayoutParams(UiUtils.dpToPx(mContext,30.0F),UiUtils.dpToPx(mContext,30.0F));
    loadingViewLp.addRule(RelativeLayout.CENTER_IN_PARENT);
    mLoadingLayout.addView(mLoadingView, loadingViewLp);
  }
  
  
  /**
   * Exits in order: views not built yet, then no ad (the banner is set to GONE), then not
   * attached. Only past all three is the ad drawn and shown.
   */
  private void refreshAdData() {
    if (!isInit) {
      return;
    }
    if (mAd == null) {
      setVisibility(View.GONE);
      return;
    }
    if (!isShowed) {
      return;
    }
    setVisibility(View.VISIBLE);
    // Values in mConfig are resource ids; they are resolved below with getResources().getColor, so
    // a caller passing a raw colour int would not get that colour. Zero counts as unset and is
    // replaced with the default resource. The two switches are filled in only when no config was
    // given.
    if (mConfig == null) {
      mConfig = new BannerConfig();
      mConfig.setAdChoiceSwitch(Constants.SWITCH_OFF);
      mConfig.setAppNameColor(UiUtils.getResId(mContext,"jalsaro_banner_title_color","color"));
      mConfig.setAppDescColor(UiUtils.getResId(mContext,"jalsaro_banner_desc_color","color"));
      mConfig.setButtonBgColor(UiUtils.getResId(mContext,"jalsaro_banner_button_bg_color","color"));
      mConfig.setButtonTextColor(UiUtils.getResId(mContext,"jalsaro_banner_button_text_color","color"));
      mConfig.setCloseButtonSwitch(Constants.SWITCH_ON);
      mConfig.setMainBackgroundRes(UiUtils.getResId(mContext,"jalsaro_banner_main_bg_selector","drawable"));
    } else {
      if (mConfig.getAppNameColor() == 0) {
        mConfig.setAppNameColor(UiUtils.getResId(mContext,"jalsaro_banner_title_color","color"));
      }
      if (mConfig.getAppDescColor() == 0) {
        mConfig.setAppDescColor(UiUtils.getResId(mContext,"jalsaro_banner_desc_color","color"));
      }
      if (mConfig.getButtonBgColor() == 0) {
        mConfig.setButtonBgColor(UiUtils.getResId(mContext,"jalsaro_banner_button_bg_color","color"));
      }
      if (mConfig.getButtonTextColor() == 0) {
        mConfig.setButtonTextColor(UiUtils.getResId(mContext,"jalsaro_banner_button_text_color","color"));
      }
      if (mConfig.getMainBackgroundRes() == 0) {
        mConfig.setMainBackgroundRes(UiUtils.getResId(mContext,"jalsaro_banner_main_bg_selector","drawable"));
      }
    }
    
    setBackgroundResource(mConfig.getMainBackgroundRes());
    // These lines only hide views; nothing here makes them visible again, and they start visible
    // when initView creates them.
    if (mConfig.getAdChoiceSwitch() == Constants.SWITCH_OFF) {
      Logger.log("banner","choice switch off");
      mAdChoice.setVisibility(View.GONE);
    }
    if (mConfig.getCloseButtonSwitch() == Constants.SWITCH_OFF) {
      Logger.log("banner","close switch off");
      mCloseView.setVisibility(View.GONE);
    }
    
    // The URL tag lets the async callback drop a bitmap meant for an earlier ad that finishes
    // after a newer refresh. Clearing the image keeps the old icon from showing in the meantime.
    mAdIcon.setTag(mAd.getIconUrl());
    mAdIcon.setImageDrawable(null);
    ImageCallback imageCallback = new ImageCallback() {
      
      public void onFailedLoad(String imageUri, String error) {
      }
      
      public void onSuccessLoad(Bitmap bitmap, String imageUri) {
        try {
          // On a matching, usable bitmap the placeholder background becomes transparent; a null or
          // recycled bitmap brings the placeholder colour back.
          if (mAdIcon.getTag().equals(imageUri)) {
            if (bitmap != null && !bitmap.isRecycled()) {
              mAdIcon.setImageBitmap(bitmap);
              mAdIcon.setBackgroundColor(mContext.getResources().getColor(UiUtils.getResId(mContext,"jalsaro_component_transparent","color")));
            } else {
              mAdIcon.setBackgroundColor(mContext.getResources().getColor(UiUtils.getResId(mContext,"jalsaro_banner_icon_bg","color")));
            }
          }
        } catch (Exception e) {
        }
      }
    };
    ImageLoader.get(mContext).load(mAd.getIconUrl(),imageCallback);
    
    // 按钮颜色
    int corner = UiUtils.dpToPx(mContext,12.0F);
    GradientDrawable bg = new GradientDrawable();
    bg.setColor(mContext.getResources().getColor(mConfig.getButtonBgColor()));
    bg.setCornerRadius(corner);
    mDownloadBtn.setBackgroundDrawable(bg);
    mDownloadBtn.setTextColor(mContext.getResources().getColor(mConfig.getButtonTextColor()));
    mDownloadBtn.setText(mAd.getCta());
    mDownloadBtn.setGravity(Gravity.CENTER);
    // 标题
    mAdTitle.setTextColor(mContext.getResources().getColor(mConfig.getAppNameColor()));
    mAdTitle.setText(mAd.getTitle());
    // 评分
    mRatingView.setRating((int) mAd.getRating());
    // 描述
    mAdDescView.setTextColor(mContext.getResources().getColor(mConfig.getAppDescColor()));
    mAdDescView.setText(mAd.getBody());
    // 初始化loading层
    mLoadingLayout.setVisibility(View.GONE);
    // The empty listener makes the overlay clickable, so taps while it is visible stop at the
    // overlay and do not reach the views beneath it.
    mLoadingLayout.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {

      }
    });
    mLoadingView.clearAnimation();
    mLoadingView.setVisibility(View.GONE);

    // Created once and reused on every refresh; destroy() clears its listener, so it is set on
    // every bind.
    if (mAdTracker == null) {
      mAdTracker = new AdTracker(mPlacementId, mContext, 2);
    }
    // Click start and end events from the tracker reach adCallbackListener and drive the loading
    // overlay.
    mAdTracker.setListener(adCallbackListener);
    // The whole banner is bound, so the tracker handles taps anywhere on it.
    mAdTracker.bindView(mAd, this, null);
    // Fires on each refresh that gets past the guards, for example on every load() that finishes
    // while the view is attached.
    if (mAdListener != null) {
      mAdListener.onAdShowed();
    }
  }
  
}
