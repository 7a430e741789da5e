/*
 * Binds SettingsActivity's view fields to views found by resource id under a root view, and wires
 * the five watch-face option views so that a tap calls the matching on…WearSelected method on the
 * activity. Butterknife's findRequiredView raises an error that quotes the description string when
 * an id is absent, so binding fails at construction rather than leaving a null field. The binding
 * keeps the activity and the five clickable views so that unbind() can null every bound field and
 * detach the click listeners. Each binding can be unbound once; a second unbind() throws.
 */
package com.bravalia.unicornwear.options;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.wear.widget.WearableRecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravalia.unicornwear.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  /**
   * Target of the bindings; it becomes null in unbind(), which is how a repeated unbind is
   * detected.
   */
  private SettingsActivity activity;

  /**
   * The five selector views are kept here as well as in the activity, because unbind() clears the
   * activity's fields before it detaches these listeners.
   */
  private View santaLayoutSelectorView;

  private View unicornLayoutSelectorView;

  private View cupidLayoutSelectorView;

  private View bunnyLayoutSelectorView;

  private View surferLayoutSelectorView;

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity activity) {
    // Uses the window's decor view as the lookup root, so any id in the activity's whole content
    // tree can be found.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity activity, View view) {
    this.activity = activity;

    activity.recyclerView = Utils.findRequiredViewAsType(view, R.id.recycler_launcher_view, "field 'recyclerView'", WearableRecyclerView.class);
    activity.watchStyleSelectorLayout = Utils.findRequiredView(view, R.id.watch_style_selector_layout, "field 'watchStyleSelectorLayout'");
    activity.unicornImage = Utils.findRequiredView(view, R.id.unicorn_image, "field 'unicornImage'");
    activity.santaImage = Utils.findRequiredView(view, R.id.santa_image, "field 'santaImage'");
    activity.cupidImage = Utils.findRequiredView(view, R.id.cupid_image, "field 'cupidImage'");
    activity.bunnyImage = Utils.findRequiredView(view, R.id.bunny_image, "field 'bunnyImage'");
    activity.surferImage = Utils.findRequiredView(view, R.id.surfer_image, "field 'surferImage'");
    // One local is reused for each clickable view: it is stored in the activity, stored in this
    // binding for unbind(), and then given a listener.
    View view1;
    view1 = Utils.findRequiredView(view, R.id.option_watchface_santa, "field 'santaLayoutSelector' and method 'onSantaWearSelected'");
    activity.santaLayoutSelector = view1;
    santaLayoutSelectorView = view1;
    // Butterknife's debouncing listener drops further taps that arrive before the current click
    // has been dispatched, so a rapid double tap calls onSantaWearSelected once; the same holds
    // for the four listeners below.
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View viewClick) {
        activity.onSantaWearSelected();
      }
    });
    view1 = Utils.findRequiredView(view, R.id.option_watchface_unicorn, "field 'unicornLayoutSelector' and method 'onUnicornWearSelected'");
    activity.unicornLayoutSelector = view1;
    unicornLayoutSelectorView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View viewClick) {
        activity.onUnicornWearSelected();
      }
    });
    view1 = Utils.findRequiredView(view, R.id.option_watchface_cupid, "field 'cupidLayoutSelector' and method 'onCupidWearSelected'");
    activity.cupidLayoutSelector = view1;
    cupidLayoutSelectorView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View viewClick) {
        activity.onCupidWearSelected();
      }
    });
    view1 = Utils.findRequiredView(view, R.id.option_watchface_bunny, "field 'bunnyLayoutSelector' and method 'onBunnyWearSelected'");
    activity.bunnyLayoutSelector = view1;
    bunnyLayoutSelectorView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View viewClick) {
        activity.onBunnyWearSelected();
      }
    });
    view1 = Utils.findRequiredView(view, R.id.option_watchface_surfer, "field 'surferLayoutSelector' and method 'onSurferWearSelected'");
    activity.surferLayoutSelector = view1;
    surferLayoutSelectorView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View viewClick) {
        activity.onSurferWearSelected();
      }
    });
    activity.unicornSelector = Utils.findRequiredView(view, R.id.selected_unicorn, "field 'unicornSelector'");
    activity.bunnySelector = Utils.findRequiredView(view, R.id.selected_unicorn_bunny, "field 'bunnySelector'");
    activity.cupidSelector = Utils.findRequiredView(view, R.id.selected_unicorn_cupid, "field 'cupidSelector'");
    activity.santaSelector = Utils.findRequiredView(view, R.id.selected_unicorn_santa, "field 'santaSelector'");
    activity.surferSelector = Utils.findRequiredView(view, R.id.selected_unicorn_surfer, "field 'surferSelector'");
    activity.unicornButton = Utils.findRequiredView(view, R.id.unicorn_circle_button, "field 'unicornButton'");
    activity.bunnyButton = Utils.findRequiredView(view, R.id.bunny_circle_button, "field 'bunnyButton'");
    activity.cupidButton = Utils.findRequiredView(view, R.id.cupid_circle_button, "field 'cupidButton'");
    activity.santaButton = Utils.findRequiredView(view, R.id.santa_circle_button, "field 'santaButton'");
    activity.surferButton = Utils.findRequiredView(view, R.id.surfer_circle_button, "field 'surferButton'");
    // Looks up the same five selector ids as the single fields above, in the same order (unicorn,
    // bunny, cupid, santa, surfer); since each lookup is required, none is null and the list
    // always has five entries.
    activity.unicornSelectorViews = Utils.listFilteringNull(
        Utils.findRequiredView(view, R.id.selected_unicorn, "field 'unicornSelectorViews'"), 
        Utils.findRequiredView(view, R.id.selected_unicorn_bunny, "field 'unicornSelectorViews'"), 
        Utils.findRequiredView(view, R.id.selected_unicorn_cupid, "field 'unicornSelectorViews'"), 
        Utils.findRequiredView(view, R.id.selected_unicorn_santa, "field 'unicornSelectorViews'"), 
        Utils.findRequiredView(view, R.id.selected_unicorn_surfer, "field 'unicornSelectorViews'"));

    // The logging flag comes from a boolean resource and is read through the root view's context,
    // not through the activity.
    Context context = view.getContext();
    Resources res = context.getResources();
    activity.logEnabled = res.getBoolean(R.bool.logEnabled);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is copied to a local and cleared first, so a second call hits the null check and
    // throws IllegalStateException.
    SettingsActivity activity = this.activity;
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;

    activity.recyclerView = null;
    activity.watchStyleSelectorLayout = null;
    activity.unicornImage = null;
    activity.santaImage = null;
    activity.cupidImage = null;
    activity.bunnyImage = null;
    activity.surferImage = null;
    activity.santaLayoutSelector = null;
    activity.unicornLayoutSelector = null;
    activity.cupidLayoutSelector = null;
    activity.bunnyLayoutSelector = null;
    activity.surferLayoutSelector = null;
    activity.unicornSelector = null;
    activity.bunnySelector = null;
    activity.cupidSelector = null;
    activity.santaSelector = null;
    activity.surferSelector = null;
    activity.unicornButton = null;
    activity.bunnyButton = null;
    activity.cupidButton = null;
    activity.santaButton = null;
    activity.surferButton = null;
    activity.unicornSelectorViews = null;

    // Detaching the listeners removes the views' references to the anonymous listeners, which call
    // back into the activity.
    santaLayoutSelectorView.setOnClickListener(null);
    santaLayoutSelectorView = null;
    unicornLayoutSelectorView.setOnClickListener(null);
    unicornLayoutSelectorView = null;
    cupidLayoutSelectorView.setOnClickListener(null);
    cupidLayoutSelectorView = null;
    bunnyLayoutSelectorView.setOnClickListener(null);
    bunnyLayoutSelectorView = null;
    surferLayoutSelectorView.setOnClickListener(null);
    surferLayoutSelectorView = null;
  }
}
