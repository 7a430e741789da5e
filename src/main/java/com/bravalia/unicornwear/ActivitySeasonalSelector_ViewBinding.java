/*
 * Looks up the activity's three buttons and its pager in a root view and stores them in the
 * activity's fields. It wires each button's clicks to the matching activity handler. unbind
 * reverses all of this once: it clears the fields and removes the listeners it attached.
 */
package com.bravalia.unicornwear;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ActivitySeasonalSelector_ViewBinding implements Unbinder {
  private ActivitySeasonalSelector target;

  private View buyView;

  private View configureView;

  private View selectView;

  @UiThread
  public ActivitySeasonalSelector_ViewBinding(ActivitySeasonalSelector target) {
    // Uses the window's decor view as the root, so setContentView must already have run, as it
    // does before ButterKnife.bind in onCreate.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivitySeasonalSelector_ViewBinding(final ActivitySeasonalSelector target, View source) {
    this.target = target;

    View view;
    // The description names the field and the method. It is used in the error raised when the
    // layout lacks this id.
    view = Utils.findRequiredView(source, R.id.buy_button, "field 'buyButton' and method 'onBuyNow'");
    target.buyButton = Utils.castView(view, R.id.buy_button, "field 'buyButton'", AppCompatButton.class);
    // Keeps the view so that unbind can detach its click listener after the field has been
    // cleared.
    buyView = view;
    // The debouncing listener drops a click that comes right after another handled click, so a
    // double tap does not start two purchases.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBuyNow();
      }
    });
    view = Utils.findRequiredView(source, R.id.configure_button, "field 'configureButton' and method 'onConfigureButton'");
    target.configureButton = Utils.castView(view, R.id.configure_button, "field 'configureButton'", AppCompatButton.class);
    configureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfigureButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.select_button, "field 'selectButton' and method 'onSelectButton'");
    target.selectButton = Utils.castView(view, R.id.select_button, "field 'selectButton'", AppCompatButton.class);
    selectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectButton();
      }
    });
    // The pager gets no click handler, so no view is kept for it.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivitySeasonalSelector target = this.target;
    // A second unbind throws instead of clearing views that are already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buyButton = null;
    target.configureButton = null;
    target.selectButton = null;
    target.viewPager = null;

    buyView.setOnClickListener(null);
    buyView = null;
    configureView.setOnClickListener(null);
    configureView = null;
    selectView.setOnClickListener(null);
    selectView = null;
  }
}
