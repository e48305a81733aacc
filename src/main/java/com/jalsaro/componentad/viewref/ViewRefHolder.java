/*
 * Plain mutable holder whose setters keep the given reference or list as is, without copying. Any
 * referenced view can be garbage-collected, so get() on these references may return null.
 */
package com.jalsaro.componentad.viewref;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 持有单个控件及一组控件的弱引用
 */
public final class ViewRefHolder {
   
  private WeakReference<View> weakView;
  private List<WeakReference<View>> weakViews;
    
  public final WeakReference<View> getWeakView(){
    return weakView;
  }
  public final void setWeakView(WeakReference<View> weakView) {
    this.weakView = weakView;
  }
  public final List<WeakReference<View>> getWeakViews() {
    return weakViews;
  }
  public final void setWeakViews(List<WeakReference<View>> weakViews) {
    this.weakViews = weakViews;
  }
}
