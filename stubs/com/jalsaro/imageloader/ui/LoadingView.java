// Replacement for the maker's core SDK, which cannot be had: written from its callers in this project.
package com.jalsaro.imageloader.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.fhcore.common.utils.UiUtils;

/**
 * A spinning arc: startAnimation() starts it, clearAnimation() stops it.
 */
public class LoadingView extends View {

  private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public LoadingView(Context context) {
    this(context, null);
  }

  public LoadingView(Context context, AttributeSet attrs) {
    super(context, attrs);
    mPaint.setStyle(Paint.Style.STROKE);
    mPaint.setStrokeWidth(UiUtils.dpToPx(context, 3.0F));
    mPaint.setColor(0xFF808080);
  }

  public void startAnimation() {
    RotateAnimation rotation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5F,
        Animation.RELATIVE_TO_SELF, 0.5F);
    rotation.setDuration(800);
    rotation.setRepeatCount(Animation.INFINITE);
    rotation.setInterpolator(new LinearInterpolator());
    startAnimation(rotation);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    float inset = mPaint.getStrokeWidth();
    canvas.drawArc(inset, inset, getWidth() - inset, getHeight() - inset, 0, 270, false, mPaint);
  }
}
