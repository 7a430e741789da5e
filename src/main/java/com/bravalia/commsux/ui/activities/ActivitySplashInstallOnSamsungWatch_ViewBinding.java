/*
 * Binds the install-on-Samsung screen's views to fields of the activity and routes clicks on its
 * store button to the activity's openWatchFaceOnSamsungWatch method; unbind undoes both and may
 * run only once per binding.
 */
package com.bravalia.commsux.ui.activities;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravalia.commsux.R;

public class ActivitySplashInstallOnSamsungWatch_ViewBinding implements Unbinder {
  private ActivitySplashInstallOnSamsungWatch target;

  /**
   * Kept so unbind can detach the click listener after the activity's button field has been
   * cleared.
   */
  private View openGalaxyStoreView;

  @UiThread
  public ActivitySplashInstallOnSamsungWatch_ViewBinding(ActivitySplashInstallOnSamsungWatch target) {
    // Looks views up from the window's decor view, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivitySplashInstallOnSamsungWatch_ViewBinding(final ActivitySplashInstallOnSamsungWatch target, View source) {
    this.target = target;

    View view;
    target.instructionsTextView = Utils.findRequiredViewAsType(source, R.id.instructions_text_view, "field 'instructionsTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.open_samsung_galaxy_store_button, "field 'openGalaxyStoreButton' and method 'openWatchFaceOnSamsungWatch'");
    target.openGalaxyStoreButton = Utils.castView(view, R.id.open_samsung_galaxy_store_button, "field 'openGalaxyStoreButton'", AppCompatButton.class);
    openGalaxyStoreView = view;
    // A debounced listener drops a rapid second tap instead of calling the activity again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.openWatchFaceOnSamsungWatch();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivitySplashInstallOnSamsungWatch target = this.target;
    // A second unbind fails here because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.instructionsTextView = null;
    target.openGalaxyStoreButton = null;

    openGalaxyStoreView.setOnClickListener(null);
    openGalaxyStoreView = null;
  }
}
