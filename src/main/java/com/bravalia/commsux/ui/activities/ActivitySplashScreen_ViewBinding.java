package com.bravalia.commsux.ui.activities;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravalia.commsux.R;

/**
 * Binds the splash screen's status views. Every id must exist in the layout, or binding throws.
 */
public class ActivitySplashScreen_ViewBinding implements Unbinder {
  private ActivitySplashScreen target;

  @UiThread
  public ActivitySplashScreen_ViewBinding(ActivitySplashScreen target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivitySplashScreen_ViewBinding(ActivitySplashScreen target, View source) {
    this.target = target;

    target.watchConnectedImageView = Utils.findRequiredView(source, R.id.outline, "field 'watchConnectedImageView'");
    target.watchDisconnectedImageView = Utils.findRequiredView(source, R.id.parent, "field 'watchDisconnectedImageView'");
    target.watchfaceConnectedText = Utils.findRequiredViewAsType(source, R.id.packed, "field 'watchfaceConnectedText'", TextView.class);
    target.watchfaceInstalledProgressBar = Utils.findRequiredView(source, R.id.parent_matrix, "field 'watchfaceInstalledProgressBar'");
    target.watchfaceInstalledImageView = Utils.findRequiredView(source, R.id.parentPanel, "field 'watchfaceInstalledImageView'");
    target.watchConnectivityProgressBar = Utils.findRequiredView(source, R.id.parallax, "field 'watchConnectivityProgressBar'");
    target.watchfaceInstalledText = Utils.findRequiredViewAsType(source, R.id.async, "field 'watchfaceInstalledText'", TextView.class);
    target.watchfaceNotInstalledImageView = Utils.findRequiredView(source, R.id.password_toggle, "field 'watchfaceNotInstalledImageView'");
    target.watchfaceInstalledLayout = Utils.findRequiredView(source, com.bravalia.unicornwear.R.id.parentRelative, "field 'watchfaceInstalledLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivitySplashScreen target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.watchConnectedImageView = null;
    target.watchDisconnectedImageView = null;
    target.watchfaceConnectedText = null;
    target.watchfaceInstalledProgressBar = null;
    target.watchfaceInstalledImageView = null;
    target.watchConnectivityProgressBar = null;
    target.watchfaceInstalledText = null;
    target.watchfaceNotInstalledImageView = null;
    target.watchfaceInstalledLayout = null;
  }
}
