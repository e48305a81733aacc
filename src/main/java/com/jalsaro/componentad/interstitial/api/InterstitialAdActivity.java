/*
 * Shows an interstitial ad inside an activity, taking the ad, layout type, client listener,
 * placement id and styling from an AdSession that is stored under the key passed in the intent
 * extra. If there is no key or no session, the activity finishes at once. onCreate sets the theme
 * and orientation and inflates one of three layouts, then show() hides the content behind a
 * loading view and asks the AdLoader for cached ads. The loader and the AdTracker both report to
 * mAdCallbackListener. With ads, that listener either hands over to the H5 page or fills the
 * native views through initData and binds the click views. On an error or an empty result it falls
 * back to H5, or it reports the error and finishes. isShowed gates these callbacks, and the
 * session listener hears of load, show, click and close.
 */
package com.jalsaro.componentad.interstitial.api;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fhcore.common.sdk.SdkManager;
import com.fhcore.common.sdk.Constants;
import com.fhcore.common.model.Campaign;
import com.fhcore.common.config.PlacementConfigManager;
import com.fhcore.common.config.PlacementConfig;
import com.fhcore.common.utils.DeviceUtils;
import com.fhcore.common.utils.Logger;
import com.fhcore.common.utils.UiUtils;
import com.jalsaro.componentad.interstitial.impl.AdSession;
import com.jalsaro.componentad.loader.AdLoader;
import com.jalsaro.componentad.loader.AdTracker;
import com.jalsaro.core.api.Ad;
import com.jalsaro.core.api.AdError;
import com.jalsaro.core.api.AdListener;
import com.jalsaro.imageloader.core.ImageCallback;
import com.jalsaro.imageloader.core.ImageLoader;
import com.jalsaro.imageloader.ui.AppRatingView;
import com.jalsaro.imageloader.ui.LoadingView;
import com.jalsaro.imageloader.ui.RecycleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that displays an interstitial ad, either as native app content
 * (banner, icon, title, rating, description, call to action) or as an H5 page.
 */
public class InterstitialAdActivity extends Activity {


    private static final String TAG = InterstitialAdActivity.class.getSimpleName();

	/**
	 * Created on the first native ad that loads, then reused for later loads; onDestroy unbinds
	 * it.
	 */
	private AdTracker mAdTracker;

    /**
     * Styling taken from the session; when it is null, initView falls back to the default button
     * background.
     */
    private InterstitialConfig mConfig;
    private InterstitialAdListener mAdListener;

	private RelativeLayout mFullAdView;

	private RecycleImageView mCloseView;
	private RecycleImageView mBannerView;
	private RecycleImageView mIconView;
	private TextView mTitleView;
	private AppRatingView mRatingView;
	private TextView mDescView;
	private Button mDownloadBtn;

	/**
	 * Set true in show() just before the fetch and false in onCreate and onDestroy. Both load
	 * callbacks return at once while it is false, so results that arrive at other times are
	 * ignored.
	 */
	private boolean isShowed;

	private AdLoader mAdLoader;
	private String mPlacementId;

    private Ad mAd;
    private View mParentView;
    private LoadingView mLoadingView;

	/**
	 * Looked up only for a fullscreen layout in portrait and null in every other case, so each H5
	 * branch, which checks it first, is skipped there.
	 */
	private InterstitialH5View mH5View;
	private int mInterstitialType;

    /**
     * List of View to callback.
     *
     * @return List of Views
     */
    public List<View> getClickViews() {
        // The download button is the only view returned, and it is handed to AdTracker.bindView as
        // the clickable target.
        List<View> views = new ArrayList<View>();
        views.add(mDownloadBtn);
        return views;
    }

    
    /**
     * Touch coordinates are relative to the window, and the scaled window touch slop widens the
     * accepted area. For example, with slop 16 and a decor width of 1000, x = 1010 still counts as
     * inside and x = 1020 counts as outside.
     */
    private boolean isOutOfBounds(Activity context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = context.getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A press that lands beyond the decor bounds plus slop closes the ad and consumes the
        // event. Other events go to the default handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(this, event)) {
        	finish();
        	return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Serves both as the AdLoader's load listener, set in onCreate, and as the AdTracker's
     * listener, set after binding, so load results and click events all arrive here.
     */
    private AdListener mAdCallbackListener = new AdListener() {

    	@Override
    	public void onLoadError(AdError error) {
    		Logger.debug(TAG, "error:"  + error.getMessage());
    		// Any exception in this block is caught and dropped, and the activity is left as it
    		// was.
    		try {
    			if(!isShowed) return;
    			// The placement config is fetched afresh on each callback, using the placement id
    			// and the same value 279 given to the loader and the tracker.
    			PlacementConfig config = PlacementConfigManager.getInstance(InterstitialAdActivity.this).getConfig(mPlacementId, 279);
    			// The H5 fallback needs all four conditions: error code 7, an H5 view, and both
    			// the H5 switch and the fallback switch on. Every other error passes its code to
    			// the client, shows a toast and closes the activity.
    			if(error.getCode() == 7 
    					&& mH5View != null
    					&& config.getH5Switch() == Constants.SWITCH_ON && config.getH5Fallback() == Constants.SWITCH_ON) {// go h5
    				showH5View(config, mAdLoader, mAdListener);
    			} else {
    				if(mAdListener != null) {
    					mAdListener.onLoadError(error.getCode());
    				}
    				Toast.makeText(InterstitialAdActivity.this, "Internet connection error, "
        				+ " please check the network." , Toast.LENGTH_SHORT).show();
    				finish();
    			}
    			} catch(Exception ex) {

    			}
    	}

    	@Override
    	public void onAdLoaded(List<Ad> ads) {
    		if(!isShowed) return;
        	PlacementConfig config = PlacementConfigManager.getInstance(InterstitialAdActivity.this).getConfig(mPlacementId, 279);

    		// A non-empty list of ads. A null or empty list goes to the else branch at the end.
    		if(ads != null && ads.size() > 0) {
    			if(mH5View != null) {
    				// When the H5 switch is on, the H5 page is shown even though native ads
    				// arrived, and the native views are never filled.
    				if(config.getH5Switch() == Constants.SWITCH_ON) {
    					// A campaign URL already held by the loader wins. Otherwise the first ad's
    					// URL is used, which assumes that element is a Campaign.
    					if(TextUtils.isEmpty(mAdLoader.getCampaignUrl())) {        			
    						Campaign campaign = (Campaign) ads.get(0);
    						mAdLoader.setCampaignUrl(campaign.getCampaignUrl());
        				}
        				showH5View(config, mAdLoader, mAdListener);
    					return;
    				} else {
    					// The switch is off, so the H5 view is hidden and the native path
    					// continues.
    					mH5View.setVisibility(View.GONE);
    				}
    			}
    			// Only the first ad is used. If that element is null, the client gets SERVER_ERROR
    			// and the activity closes.
    			mAd = ads.get(0);
            	if(mAdListener != null) mAdListener.onAdLoaded();

            	if(mAd == null) {
            		if(mAdListener != null) mAdListener.onLoadError(InterstitialAd.ERROR.SERVER_ERROR);
            		finish();
            		return;
                }
                // initData must run before binding, because it fills and reveals the views that
                // the tracker attaches to.
                initData();
                if(mAdTracker == null) {
                	mAdTracker = new AdTracker(mPlacementId, InterstitialAdActivity.this, 279);
                }
        		// Setting the listener routes the tracker's click events to onAdClicked,
        		// onAdClickStart and onAdClickEnd below.
        		mAdTracker.setListener(mAdCallbackListener);
        		mAdTracker.bindView(mAd, mParentView, getClickViews());
    		} else {
        		// With no ads, the H5 fallback depends only on the H5 view and the two switches,
        		// not on any error code.
        		if(mH5View != null && config.getH5Switch() == Constants.SWITCH_ON && config.getH5Fallback() == Constants.SWITCH_ON) {
    				showH5View(config, mAdLoader, mAdListener);
    			} else {
    				if(mAdListener != null) mAdListener.onLoadError(InterstitialAd.ERROR.SERVER_ERROR);
    				Toast.makeText(InterstitialAdActivity.this, "Internet connection error, "
	        				+ " please check the network." , Toast.LENGTH_SHORT).show();
	        		finish();
    			}
        	}
    	}

    	@Override
    	public void onAdClicked(Ad ad) {
    		// Forwards the click to the client listener without the Ad object.
    		if(mAdListener != null) mAdListener.onAdClicked();
    	}

    	public void onAdClickStart(Ad ad) {
    		// Shows the spinner while a click is being handled. onAdClickEnd stops and hides it
    		// again.
    		if(mLoadingView != null) {
    			mLoadingView.startAnimation();
    			mLoadingView.setVisibility(View.VISIBLE);
    		}
    	}

    	public void installedCallback() {

    	}

    	@Override
    	public void onAdfilled() {
    		Logger.debug(TAG, "---onAdfilled---");
    		// A fill is reported to the client as a load, just as onAdLoaded does.
    		if(mAdListener != null) mAdListener.onAdLoaded();
    	}
    	
    	public void onAdClickEnd(Ad ad) {
    		if(mLoadingView != null) {
    			mLoadingView.clearAnimation();
    			mLoadingView.setVisibility(View.GONE);
    		}
    	}
	};


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {

		// The key under which the caller registered this ad's AdSession.
		final String sessionKey = getIntent().getStringExtra("interstitialAdViewKey");
		if(TextUtils.isEmpty(sessionKey)) {
			// super.onCreate is still called before finishing, because Android requires every
			// onCreate to call through to it, even on an early exit.
			super.onCreate(savedInstanceState);
			finish();
			return;
		}


    	// AdSession.sessions is a static map, so the session data reaches this activity without
    	// being put in the intent.
    	AdSession session = AdSession.sessions.get(sessionKey);
    	if(session == null) {
    		super.onCreate(savedInstanceState);
    		finish();
    		return;
    	}
    	session.activity = InterstitialAdActivity.this;

        mAd = session.ad;
        mInterstitialType = session.type;
        mAdListener = session.listener;
        mPlacementId = session.placementId;
        // The loader is created once per activity and gets priority 279, the same value used for
        // the config lookups and the AdTracker.
        if(mAdLoader == null) {
        	mAdLoader = new AdLoader(this, mPlacementId);
        	mAdLoader.setPriority(279);
        	mAdLoader.setLoadListener(mAdCallbackListener);
        }
        
        mConfig = session.config;
        isShowed = false;
    
        // The theme has to be set before super.onCreate and before any view is inflated, or it has
        // no effect on this window.
        if(mInterstitialType == InterstitialAd.Type.FULLSCREEN) {
            this.setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        }
        
        // Locks the current orientation so a rotation cannot recreate the activity and start the
        // load again.
        int orientation = getResources().getConfiguration().orientation;
        if(orientation == Configuration.ORIENTATION_PORTRAIT) {
        	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, which is called
		// inside initView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initView();
		
	}

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // This runs here because the decor view carries WindowManager layout params only once it
        // is attached. For a half-screen ad, the window is pinned to the bottom edge and made as
        // wide as the display, for example 1080 px on a 1080 px display.
        if (mInterstitialType == InterstitialAd.Type.HALFSCREEN) {
            View view = getWindow().getDecorView();
            Display display =  getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) view.getLayoutParams();
            lp.gravity = Gravity.BOTTOM;
            lp.x = 1;
            lp.y= 1;
            lp.width = display.getWidth(); // Make lp.width the same as the Display width.
            getWindowManager().updateViewLayout(view, lp); // Commit the change
        }
        // For a dialog, the width is 90% of the display: 1080 * 9 / 10 = 972. The multiplication
        // comes before the integer division so that no precision is lost.
        if (mInterstitialType == InterstitialAd.Type.DIALOG) {
            View view = getWindow().getDecorView();
            Display display =  getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) view.getLayoutParams();
            lp.width = (display.getWidth() * 9 / 10); // 90% of the Display width.
            getWindowManager().updateViewLayout(view, lp); // Commit the change
        }

    }

    private void initView() {
        Logger.debug(TAG, "initView............");
        try {
            // Any type that is neither FULLSCREEN nor DIALOG gets the half-screen layout.
            int resId =  0;
            if(mInterstitialType == InterstitialAd.Type.FULLSCREEN) {
                resId = UiUtils.getResId(this, "jalsaro_interstitial_fullscreen", "layout");
            } else if(mInterstitialType == InterstitialAd.Type.DIALOG) {
                resId = UiUtils.getResId(this, "jalsaro_interstitial_dialog", "layout");
            } else {
                resId = UiUtils.getResId(this, "jalsaro_interstitial_halfscreen", "layout");
            }
            mParentView = LayoutInflater.from(this).inflate(resId, null);
            setContentView(mParentView);

            // Only the fullscreen portrait layout is searched for the native container and the H5
            // view, so both stay null for other layouts and in landscape.
            if(mInterstitialType == InterstitialAd.Type.FULLSCREEN && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mFullAdView = findViewById(UiUtils.getResId(this, "jalsaro_view_app", "id"));
                mH5View = findViewById(UiUtils.getResId(this, "jalsaro_h5_view", "id"));
            }

            // IDs are looked up by name through UiUtils.getResId at run time, not through R
            // constants.
            mCloseView = mParentView.findViewById(UiUtils.getResId(InterstitialAdActivity.this, "jalsaro_icon_close", "id"));
            mBannerView = mParentView.findViewById(UiUtils.getResId(InterstitialAdActivity.this, "jalsaro_app_banner", "id"));
            mIconView = mParentView.findViewById(UiUtils.getResId(InterstitialAdActivity.this, "jalsaro_app_icon", "id"));
            mTitleView = mParentView.findViewById(UiUtils.getResId(InterstitialAdActivity.this, "jalsaro_app_name", "id"));
            mRatingView = mParentView.findViewById(UiUtils.getResId(InterstitialAdActivity.this, "jalsaro_app_rating", "id"));
            mDescView = mParentView.findViewById(UiUtils.getResId(InterstitialAdActivity.this, "jalsaro_app_desc", "id"));
            mDownloadBtn = mParentView.findViewById(UiUtils.getResId(InterstitialAdActivity.this, "jalsaro_download", "id"));

            mRatingView.setStarNum(5, 12);
            // The close button stays hidden until initData reveals it, or until the H5 close delay
            // runs out.
            mCloseView.setVisibility(View.GONE);

            mLoadingView = mParentView.findViewById(UiUtils.getResId(this, "jalsaro_loading_view", "id"));

            // In fullscreen landscape, the banner is narrowed to 450/640 of the screen width. For
            // example, 1920 * 450 / 640 = 1350 px.
            if((mInterstitialType == InterstitialAd.Type.FULLSCREEN
                    && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)){
                //横屏
                int width = (DeviceUtils.getScreenWidth(this) * 450) / 640;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBannerView.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.width = width;
                    mBannerView.setLayoutParams(layoutParams);
                }
            }

            // A zero value for any config resource keeps the layout's default. If one of these
            // resource lookups throws, the rest of the styling is skipped, but initView still goes
            // on to the navigation-bar margin and show().
            if(mConfig != null) {
                try {
                    // Fullscreen applies the background to the root view, and the other layouts
                    // apply it to their content view. The banner also gets it just below.
                    if(mInterstitialType == InterstitialAd.Type.FULLSCREEN) {
                        if(mConfig.getMainBackgroundRes() != 0) {
                            mParentView.setBackgroundResource(mConfig.getMainBackgroundRes());
                        }
                    } else {
                        int contentViewId = UiUtils.getResId(InterstitialAdActivity.this, "jalsaro_content_view", "id");
                        if(mConfig.getMainBackgroundRes() != 0) {
                            mParentView.findViewById(contentViewId).setBackgroundResource(mConfig.getMainBackgroundRes());
                        }
                    }


                    if(mConfig.getMainBackgroundRes() != 0) {
                        mBannerView.setBackgroundResource(mConfig.getMainBackgroundRes());
                    }
                    if(mConfig.getAppNameColor() != 0) {
                        mTitleView.setTextColor(getResources().getColor(mConfig.getAppNameColor()));
                    }
                    if(mConfig.getAppDescColor() != 0) {
                        mDescView.setTextColor(getResources().getColor(mConfig.getAppDescColor()));
                    }
                    // The button gets a rounded rectangle with a 20 dp corner radius, filled with
                    // the configured color or, failing that, the default button color resource.
                    if(mConfig.getButtonBgColor() != 0) {
                        int radius = UiUtils.dpToPx(this, 20.0F);
                        GradientDrawable drawable = new GradientDrawable();
                        drawable.setColor(getResources().getColor(mConfig.getButtonBgColor()));
                        drawable.setCornerRadius(radius);
                        mDownloadBtn.setBackgroundDrawable(drawable);
                    } else {
                        int radius = UiUtils.dpToPx(this, 20.0F);
                        int buttonBgResId = UiUtils.getResId(this, "jalsaro_banner_button_bg_color", "color");
                        GradientDrawable drawable = new GradientDrawable();
                        drawable.setColor(getResources().getColor(buttonBgResId));
                        drawable.setCornerRadius(radius);
                        mDownloadBtn.setBackgroundDrawable(drawable);
                    }
                    if(mConfig.getButtonTextColor() != 0) {
                        mDownloadBtn.setTextColor(getResources().getColor(mConfig.getButtonTextColor()));
                    }
                } catch(Exception e) {

                }
            } else {
                int radius = UiUtils.dpToPx(this, 20.0F);
                int buttonBgResId = UiUtils.getResId(this, "jalsaro_banner_button_bg_color", "color");
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(getResources().getColor(buttonBgResId));
                drawable.setCornerRadius(radius);
                mDownloadBtn.setBackgroundDrawable(drawable);
            }
            // The navigation bar height is added to the button's bottom margin, in fullscreen
            // only. A margin of 20 px with a 126 px bar becomes 146 px. The cast assumes the
            // button's parent is a RelativeLayout.
            if(mInterstitialType == InterstitialAd.Type.FULLSCREEN && DeviceUtils.getNavigationBarHeight(InterstitialAdActivity.this)>0){
                ViewGroup.MarginLayoutParams margin = (RelativeLayout.LayoutParams) mDownloadBtn.getLayoutParams();
                margin.bottomMargin += DeviceUtils.getNavigationBarHeight(InterstitialAdActivity.this);
                mDownloadBtn.setLayoutParams(margin);
            }
        } catch(Exception e) {

        }
		// Called outside the try, so loading starts even if part of the setup failed. show() has
		// its own try.
		show();
	}

	/**
	 * Runs only from onAdLoaded, after mAd has been checked for null. It reveals the views that
	 * show() hid, fills the text, starts both image loads without waiting for them, and then
	 * reports the ad as shown.
	 */
	private void initData() {
        Logger.info(TAG, "iniData");

        mLoadingView.clearAnimation();
        mLoadingView.setVisibility(View.GONE);

        if(mFullAdView!= null) mFullAdView.setVisibility(View.VISIBLE);
        mCloseView.setVisibility(View.VISIBLE);
        mDownloadBtn.setVisibility(View.VISIBLE);
        mIconView.setVisibility(View.VISIBLE);
        mDescView.setVisibility(View.VISIBLE);
        mTitleView.setVisibility(View.VISIBLE);
        mRatingView.setVisibility(View.VISIBLE);

        // The ad-choice marker appears only when a config is present and its switch is on.
        if(mConfig != null && mConfig.getAdChoiceSwitch() == Constants.SWITCH_ON) {// ad choice
        	mParentView.findViewById(UiUtils.getResId(this, "jalsaro_ad_choice", "id")).setVisibility(View.VISIBLE);
        }

        // load banner image
        mBannerView.setTag(mAd.getImageUrl());
        mBannerView.setImageDrawable(null);
        mBannerView.setBackgroundColor(getResources().getColor(UiUtils.getResId(this, "jalsaro_banner_icon_bg",  "color")));
        // The banner's tag holds the URL it expects. The callback compares the two so that a
        // bitmap arriving late for an earlier URL is ignored.
        ImageCallback callback = new ImageCallback() {

            @Override
            public void onSuccessLoad(Bitmap bitmap, String url) {
                try {
                    if(mBannerView.getTag().equals(url)) {
                        if(bitmap!= null && !bitmap.isRecycled()) {
                            mBannerView.setImageBitmap(bitmap);
                        } else {
                            mBannerView.setBackgroundColor(getResources().getColor(UiUtils.getResId(InterstitialAdActivity.this, "jalsaro_banner_icon_bg", "color")));
                        }
                        int imageWidth = bitmap.getWidth();
                        int imageHeight = bitmap.getHeight();
                        int width = DeviceUtils.getScreenWidth(InterstitialAdActivity.this);
                        // A dialog subtracts 50 dp from the screen width to get the banner width.
                        if(mInterstitialType == InterstitialAd.Type.DIALOG) {
                        	width = width - UiUtils.dpToPx(InterstitialAdActivity.this, 50.0F);
                        }
                        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                            //横屏
                        }else {
                            // The height keeps the image's aspect ratio. A 600x314 image at a
                            // width of 1080 becomes 314 * 1080 / 600 = 565 px high. In landscape
                            // the banner keeps its layout size.
                            int height = (imageHeight * width) / imageWidth;

                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBannerView.getLayoutParams();
                            if (layoutParams != null) {
                                layoutParams.width = width;
                                layoutParams.height = height;
                                mBannerView.setLayoutParams(layoutParams);
                            }
                        }
                    }

                    // After a load, the placeholder background becomes transparent, except in
                    // fullscreen landscape, where it is kept.
                    if(mInterstitialType == InterstitialAd.Type.FULLSCREEN
                            && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                        //横屏
                    }else {
                        mBannerView.setBackgroundColor(getResources().getColor(UiUtils.getResId(InterstitialAdActivity.this, "jalsaro_component_transparent", "color")));
                    }
                } catch(Exception e) {

                }
            }

            // A failed banner load leaves the placeholder color showing.
            @Override
            public void onFailedLoad(String url, String errorMsg) {

            }

        };
        ImageLoader.get(this).load(mAd.getImageUrl(), callback);

        // load icon
        mIconView.setTag(mAd.getIconUrl());
        mIconView.setImageDrawable(null);
        mIconView.setBackgroundColor(getResources().getColor(UiUtils.getResId(this, "jalsaro_banner_icon_bg", "color")));
        ImageCallback iconCallback = new ImageCallback() {

        	@Override
        	public void onSuccessLoad(Bitmap bitmap, String url) {
        		try {
        			// The icon uses the same tag check. A good bitmap clears the placeholder to
        			// transparent, and anything else keeps the placeholder color.
        			if(mIconView.getTag().equals(url)) {
        				if(bitmap!= null && !bitmap.isRecycled()) {
        					mIconView.setImageBitmap(bitmap);
        					mIconView.setBackgroundColor(getResources().getColor(UiUtils.getResId(InterstitialAdActivity.this, "jalsaro_component_transparent", "color")));
        				} else {
        					mIconView.setBackgroundColor(getResources().getColor(UiUtils.getResId(InterstitialAdActivity.this, "jalsaro_banner_icon_bg", "color")));
        				}
        			}
        		} catch(Exception e) {

        		}
        	}

        	@Override
        	public void onFailedLoad(String url, String errorMsg) {

        	}

        };
        ImageLoader.get(this).load(mAd.getIconUrl(), iconCallback);

        //set title
        mTitleView.setText(mAd.getTitle());

        // The cast truncates the rating, so 4.7 shows as 4 stars.
        mRatingView.setRating((int) mAd.getRating());

        // set text
        mDescView.setText(mAd.getBody());
        mDownloadBtn.setText(mAd.getCta());

        // Reported once the views are filled, while the images may still be loading.
        if(mAdListener != null) mAdListener.onAdShowed();
        Logger.info(TAG, "show view success!!");
    }

    /**
     * Puts the native views in their waiting state behind the spinner, wires the close button to
     * finish, and starts the cached-ads fetch. The fetch's results come back through
     * mAdCallbackListener.
     */
    private void show() {
        Logger.info(TAG, "show");
        try {
            mLoadingView.startAnimation();
            mLoadingView.setVisibility(View.VISIBLE);
            mDownloadBtn.setVisibility(View.INVISIBLE);
            mIconView.setVisibility(View.INVISIBLE);
            mDescView.setVisibility(View.INVISIBLE);
            mTitleView.setVisibility(View.INVISIBLE);
            mRatingView.setVisibility(View.INVISIBLE);

            mCloseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            // Set before the fetch, so that results delivered from it pass the isShowed check in
            // both load callbacks.
            isShowed = true;
            // fill ad
            mAdLoader.fetchCachedAds();
        } catch(Exception e) {

        }
    }

	@Override
    protected void onStart() {
        super.onStart();
    }

	@Override
    protected void onResume() {
        super.onResume();
    }

	@Override
    protected void onPause() {
        super.onPause();
    }

	@Override
    protected void onStop() {
        super.onStop();
    }

	/**
	 * Releases the tracker bindings and the H5 view, then tells the client the ad closed.
	 */
	@Override
    protected void onDestroy() {
		Logger.debug(TAG, "---------------onDestroy");
        super.onDestroy();
        try {
        	if(mAdTracker != null) mAdTracker.unbindAll();
        	if(mH5View != null) {
        		mH5View.stopLoading();
        		mH5View.destroy();
        	}
        } catch(Exception e) {

        }
        // Cleared so that loader callbacks arriving after destruction return early.
        isShowed = false;
        finish();
        if(mAdListener != null) {
        	mAdListener.onAdClose();
        }
    }

	/**
	 * Swaps the native container for the H5 page and hands it the placement's H5 data, the loader
	 * and the client listener. mFullAdView is found together with mH5View, and every caller checks
	 * mH5View for null first.
	 */
	private void showH5View(final PlacementConfig config, final AdLoader adLoader, final InterstitialAdListener listener) {
    		mH5View.setVisibility(View.VISIBLE);
    		mFullAdView.setVisibility(View.GONE);
    		mLoadingView.clearAnimation();
    		mLoadingView.setVisibility(View.GONE);
    		mH5View.setDisplayData(config.getH5Data(), adLoader, listener);
    		// Hidden again here, because a native ad may already have revealed it; only the
    		// delayed task below shows it.
    		mCloseView.setVisibility(View.GONE);
    		// Unlike initData, this path reports only a load here, not onAdShowed.
    		if(mAdListener != null) {
    			mAdListener.onAdLoaded();
    		}
    		// A negative delay leaves the close button hidden for good. Any other value makes it
    		// appear after that delay, as passed to SdkManager.postDelayed.
    		if(config.getCloseDelay() >= 0) {
    			SdkManager.getInstance().postDelayed(new Runnable() {

    				@Override
    				public void run() {
    					mCloseView.setVisibility(View.VISIBLE);
    				}
    				
    			}, config.getCloseDelay());
    		}
	}

}
