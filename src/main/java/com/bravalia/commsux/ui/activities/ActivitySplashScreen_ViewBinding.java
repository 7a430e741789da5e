/*
 * Butter Knife binding for the splash screen. On construction it finds nine views by id under the
 * source view and assigns them to the activity's fields; unbind sets those fields back to null and
 * may run only once.
 */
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
    // Searches the whole window from the decor view, so the activity's content must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivitySplashScreen_ViewBinding(ActivitySplashScreen target, View source) {
    this.target = target;

    // If the id is missing, findRequiredView throws an IllegalStateException that names the field
    // in the quoted description.
    target.watchConnectedImageView = Utils.findRequiredView(source, R.id.watch_connected_image_view, "field 'watchConnectedImageView'");
    target.watchDisconnectedImageView = Utils.findRequiredView(source, R.id.watch_disconnected_image_view, "field 'watchDisconnectedImageView'");
    // The AsType variant also checks the view's class and fails with the field name if the view is
    // not a TextView.
    target.watchfaceConnectedText = Utils.findRequiredViewAsType(source, R.id.watchface_connected_text, "field 'watchfaceConnectedText'", TextView.class);
    target.watchfaceInstalledProgressBar = Utils.findRequiredView(source, R.id.watchface_installed_progress_bar, "field 'watchfaceInstalledProgressBar'");
    target.watchfaceInstalledImageView = Utils.findRequiredView(source, R.id.watchface_installed_image_view, "field 'watchfaceInstalledImageView'");
    target.watchConnectivityProgressBar = Utils.findRequiredView(source, R.id.watch_connectivity_progress_bar, "field 'watchConnectivityProgressBar'");
    target.watchfaceInstalledText = Utils.findRequiredViewAsType(source, R.id.watchface_installed_text, "field 'watchfaceInstalledText'", TextView.class);
    target.watchfaceNotInstalledImageView = Utils.findRequiredView(source, R.id.watchface_not_installed_image_view, "field 'watchfaceNotInstalledImageView'");
    target.watchfaceInstalledLayout = Utils.findRequiredView(source, R.id.watchface_installed_layout, "field 'watchfaceInstalledLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivitySplashScreen target = this.target;
    // A second unbind throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to its views.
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
