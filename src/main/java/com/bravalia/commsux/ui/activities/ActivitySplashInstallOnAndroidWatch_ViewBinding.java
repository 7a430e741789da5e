/*
 * ButterKnife binding for the Android install screen. It fills the activity's button, text and
 * image fields from the view tree, routes debounced button clicks to openWatchFaceOnWatch, and
 * keeps its own reference to the button so unbind can remove the listener after the activity
 * fields are nulled.
 */
package com.bravalia.commsux.ui.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravalia.commsux.R;

public class ActivitySplashInstallOnAndroidWatch_ViewBinding implements Unbinder {
  private ActivitySplashInstallOnAndroidWatch target;

  private View openOnWatchView;

  @UiThread
  public ActivitySplashInstallOnAndroidWatch_ViewBinding(ActivitySplashInstallOnAndroidWatch target
  ) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivitySplashInstallOnAndroidWatch_ViewBinding(
      final ActivitySplashInstallOnAndroidWatch target, View source) {
    this.target = target;

    View view;
    // A missing view makes findRequiredView fail, with the description string naming the field and
    // method that needed this id.
    view = Utils.findRequiredView(source, R.id.splash_open_android_wear_on_watch, "field 'openOnWatchButton' and method 'openWatchFaceOnWatch'");
    target.openOnWatchButton = view;
    openOnWatchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openWatchFaceOnWatch();
      }
    });
    target.installInstructions = Utils.findRequiredViewAsType(source, R.id.install_on_watch_instructions, "field 'installInstructions'", TextView.class);
    target.installOnWatchImage = Utils.findRequiredViewAsType(source, R.id.install_on_watch_image, "field 'installOnWatchImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivitySplashInstallOnAndroidWatch target = this.target;
    // target is set to null below, so unbind works once and a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to its views; the listener is removed
    // through openOnWatchView because target.openOnWatchButton is already null by then.
    target.openOnWatchButton = null;
    target.installInstructions = null;
    target.installOnWatchImage = null;

    openOnWatchView.setOnClickListener(null);
    openOnWatchView = null;
  }
}
