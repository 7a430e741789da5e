/*
 * ButterKnife binding that finds the `ActivityOptions` views by id under a root view, assigns them
 * to the activity's fields and wires two clickable views to `onProButtonClicked`. All lookups and
 * listener setup happen in the constructor, so the layout must already be inflated when it runs.
 * `unbind` reverses this by clearing every assigned field and both listeners. It can succeed only
 * once, because the cleared `target` field is what marks the binding as gone.
 */
package com.bravalia.unicornwear;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ActivityOptions_ViewBinding implements Unbinder {
  /**
   * Set to null by `unbind`, and a null here makes any later `unbind` throw.
   */
  private ActivityOptions target;

  /**
   * Kept so `unbind` can detach the listener; the activity also gets this view as `getProButton`.
   */
  private View proButtonView;

  /**
   * The only reference to the Buy view, since no activity field receives it; without it `unbind`
   * could not remove its listener.
   */
  private View buyButtonView;

  @UiThread
  public ActivityOptions_ViewBinding(ActivityOptions target) {
    // Uses the window's decor view as the search root, so the layout must be set before this call
    // or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityOptions_ViewBinding(final ActivityOptions target, View source) {
    this.target = target;

    // A required lookup throws `IllegalStateException` if the id is missing or the view has the
    // wrong type. The quoted text names the field or method in that message, which is why each
    // string matches the member it feeds.
    target.optionsText = Utils.findRequiredViewAsType(source, R.id.chooseoptions_text, "field 'optionsText'", TextView.class);
    target.proButtonTextView = Utils.findRequiredViewAsType(source, R.id.pro_button_text_view, "field 'proButtonTextView'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.get_pro_button, "field 'getProButton' and method 'onProButtonClicked'");
    target.getProButton = view;
    proButtonView = view;
    // The button and the Buy button below both call onProButtonClicked. Debouncing keeps a quick
    // double tap across either one from firing it twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onProButtonClicked();
      }
    });
    target.proShade = Utils.findRequiredView(source, R.id.get_pro_shade, "field 'proShade'");
    // This view is bound only for its click handler, so the description names a method and no
    // field.
    view = Utils.findRequiredView(source, R.id.pro_buy_butto_unicorn, "method 'onProButtonClicked'");
    buyButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onProButtonClicked();
      }
    });
    target.proButtonImageView = Utils.findRequiredViewAsType(source, R.id.pro_button_image_view, "field 'proButtonImageView'", ImageView.class);
    target.backgroundLayout = Utils.findRequiredView(source, R.id.options_page_entire_layout, "field 'backgroundLayout'");
    target.dateFormatLayoutTop = Utils.findRequiredView(source, R.id.date_format_layout_top, "field 'dateFormatLayoutTop'");
    target.dateFormatLayoutBottom = Utils.findRequiredView(source, R.id.date_format_layout_bottom, "field 'dateFormatLayoutBottom'");
    target.unicornFontLayout = Utils.findRequiredView(source, R.id.font_layout_unicorn, "field 'unicornFontLayout'");
    target.santaFontLayout = Utils.findRequiredView(source, R.id.font_layout_santa, "field 'santaFontLayout'");
    target.cupidFontLayout = Utils.findRequiredView(source, R.id.font_layout_cupid, "field 'cupidFontLayout'");
    target.bunnyFontLayout = Utils.findRequiredView(source, R.id.font_layout_bunny, "field 'bunnyFontLayout'");
    target.surferFontLayout = Utils.findRequiredView(source, R.id.font_layout_surfer, "field 'surferFontLayout'");
    target.admirerFontButton = Utils.findRequiredViewAsType(source, R.id.font_selector_cupid_admirer, "field 'admirerFontButton'", Button.class);
    target.cherishFontButton = Utils.findRequiredViewAsType(source, R.id.font_selector_cupid_cherish, "field 'cherishFontButton'", Button.class);
    target.sweetheartFontButton = Utils.findRequiredViewAsType(source, R.id.font_selector_cupid_sweetheart, "field 'sweetheartFontButton'", Button.class);
    target.fabulousFontButton = Utils.findRequiredViewAsType(source, R.id.font_selector_unicorn_fabulous, "field 'fabulousFontButton'", Button.class);
    target.magicalFontButton = Utils.findRequiredViewAsType(source, R.id.font_selector_unicorn_magical, "field 'magicalFontButton'", Button.class);
    target.uniqueFontButton = Utils.findRequiredViewAsType(source, R.id.font_selector_unicorn_unique, "field 'uniqueFontButton'", Button.class);
    target.festiveFontButton = Utils.findRequiredViewAsType(source, R.id.font_selector_santa_festive, "field 'festiveFontButton'", Button.class);
    target.merryFontButton = Utils.findRequiredViewAsType(source, R.id.font_selector_santa_merry, "field 'merryFontButton'", Button.class);
    target.twinkleFontButton = Utils.findRequiredViewAsType(source, R.id.font_selector_santa_twinkle, "field 'twinkleFontButton'", Button.class);
    target.cottontailFontButton = Utils.findRequiredViewAsType(source, R.id.font_selector_bunny_delius_swashr, "field 'cottontailFontButton'", Button.class);
    target.chocolateFontButton = Utils.findRequiredViewAsType(source, R.id.font_selector_bunny_ribeye, "field 'chocolateFontButton'", Button.class);
    target.marshmallowFontButton = Utils.findRequiredViewAsType(source, R.id.font_selector_bunny_salsa, "field 'marshmallowFontButton'", Button.class);
    target.surfsUpFontButton = Utils.findRequiredViewAsType(source, R.id.font_selector_surfer_surfs_up, "field 'surfsUpFontButton'", Button.class);
    target.hangLooseFontButton = Utils.findRequiredViewAsType(source, R.id.font_selector_surfer_hang_loose, "field 'hangLooseFontButton'", Button.class);
    target.cowabungaFontButton = Utils.findRequiredViewAsType(source, R.id.font_selector_surfer_cowabunga, "field 'cowabungaFontButton'", Button.class);
    // Groups four views into one list for the activity. The required lookups throw rather than
    // return null, so the filter keeps all four, in this order: display time, timeout, date
    // format, font top bar.
    target.borderViews = Utils.listFilteringNull(
        Utils.findRequiredView(source, R.id.display_time_layout, "field 'borderViews'"), 
        Utils.findRequiredView(source, R.id.set_timeout_layout, "field 'borderViews'"), 
        Utils.findRequiredView(source, R.id.date_format_layout, "field 'borderViews'"), 
        Utils.findRequiredView(source, R.id.options_font_topbar, "field 'borderViews'"));
  }

  @CallSuper
  @Override
  public void unbind() {
    // Copying to a local and nulling the field first means a second call fails the check below
    // instead of clearing fields twice.
    ActivityOptions target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.optionsText = null;
    target.proButtonTextView = null;
    target.getProButton = null;
    target.proShade = null;
    target.proButtonImageView = null;
    target.backgroundLayout = null;
    target.dateFormatLayoutTop = null;
    target.dateFormatLayoutBottom = null;
    target.unicornFontLayout = null;
    target.santaFontLayout = null;
    target.cupidFontLayout = null;
    target.bunnyFontLayout = null;
    target.surferFontLayout = null;
    target.admirerFontButton = null;
    target.cherishFontButton = null;
    target.sweetheartFontButton = null;
    target.fabulousFontButton = null;
    target.magicalFontButton = null;
    target.uniqueFontButton = null;
    target.festiveFontButton = null;
    target.merryFontButton = null;
    target.twinkleFontButton = null;
    target.cottontailFontButton = null;
    target.chocolateFontButton = null;
    target.marshmallowFontButton = null;
    target.surfsUpFontButton = null;
    target.hangLooseFontButton = null;
    target.cowabungaFontButton = null;
    target.borderViews = null;

    // Removing the listeners drops the anonymous handlers, which hold the activity, from views
    // that may outlive the binding.
    proButtonView.setOnClickListener(null);
    proButtonView = null;
    buyButtonView.setOnClickListener(null);
    buyButtonView = null;
  }
}
