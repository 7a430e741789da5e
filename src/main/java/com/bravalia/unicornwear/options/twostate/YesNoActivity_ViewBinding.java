/*
 * Butter Knife binder for YesNoActivity: the constructor finds option_name and layout_yes_no in
 * the given view, by default the window's decor view, and assigns them to the activity's fields,
 * and unbind clears them.
 */
package com.bravalia.unicornwear.options.twostate;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravalia.unicornwear.R;

public class YesNoActivity_ViewBinding implements Unbinder {
  private YesNoActivity target;

  @UiThread
  public YesNoActivity_ViewBinding(YesNoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public YesNoActivity_ViewBinding(YesNoActivity target, View source) {
    this.target = target;

    // Required lookups throw when the id is missing or the view has the wrong type, naming the
    // field in the message.
    target.optionName = Utils.findRequiredViewAsType(source, R.id.option_name, "field 'optionName'", TextView.class);
    target.layout = Utils.findRequiredView(source, R.id.layout_yes_no, "field 'layout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    YesNoActivity target = this.target;
    // A second unbind throws instead of silently clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.optionName = null;
    target.layout = null;
  }
}
