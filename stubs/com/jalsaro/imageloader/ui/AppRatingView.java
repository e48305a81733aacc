// Replacement for the maker's core SDK, which cannot be had: written from its callers in this project.
package com.jalsaro.imageloader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of stars, the first rating of them filled.
 */
public class AppRatingView extends LinearLayout {

  private static final int STAR_COLOR = 0xFFFFA000;

  private int mStarNum;
  private int mStarSizeDp;

  public AppRatingView(Context context) {
    super(context);
  }

  public AppRatingView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setStarNum(int count, int sizeDp) {
    mStarNum = count;
    mStarSizeDp = sizeDp;
    setRating(0);
  }

  public void setRating(int rating) {
    removeAllViews();
    for (int i = 0; i < mStarNum; i++) {
      TextView star = new TextView(getContext());
      star.setText(i < rating ? "\u2605" : "\u2606");
      star.setTextColor(STAR_COLOR);
      star.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mStarSizeDp);
      addView(star);
    }
  }
}
