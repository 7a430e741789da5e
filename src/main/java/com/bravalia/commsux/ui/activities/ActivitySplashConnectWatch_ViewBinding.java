/*
 * ButterKnife binding that finds the Android Wear and Samsung buttons and forwards their clicks to
 * onAndroidWear and onSamsung through debouncing listeners. It keeps the target and both views so
 * unbind can detach the listeners, and unbind can succeed once per binding.
 */
package com.bravalia.commsux.ui.activities;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravalia.commsux.R;

public class ActivitySplashConnectWatch_ViewBinding implements Unbinder {
  private ActivitySplashConnectWatch target;

  private View androidWearButton;

  private View samsungButton;

  @UiThread
  public ActivitySplashConnectWatch_ViewBinding(ActivitySplashConnectWatch target) {
    // Uses the window's decor view as the root, so the ids are looked up across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivitySplashConnectWatch_ViewBinding(final ActivitySplashConnectWatch target,
      View source) {
    this.target = target;

    View view;
    // If the id is not in the layout, findRequiredView fails and the description string names the
    // method that needed it.
    view = Utils.findRequiredView(source, R.id.splash_open_android_wear, "method 'onAndroidWear'");
    androidWearButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAndroidWear(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.samsung_s3_splash, "method 'onSamsung'");
    samsungButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSamsung(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivitySplashConnectWatch target = this.target;
    // target is cleared just below, so a second unbind call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    androidWearButton.setOnClickListener(null);
    androidWearButton = null;
    samsungButton.setOnClickListener(null);
    samsungButton = null;
  }
}
