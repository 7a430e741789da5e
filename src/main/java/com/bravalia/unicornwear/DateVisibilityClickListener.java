/*
 * Click handler for one date-visibility button: after the unlock or purchase check in
 * OptionClickListener, it applies the mode through ActivityOptions, which messages the watch and
 * saves it for that style.
 */
package com.bravalia.unicornwear;

import com.bravalia.unicornwear.common.model.UnicornWearModel;

class DateVisibilityClickListener extends ActivityOptions.OptionClickListener<UnicornWearModel.DateTime.DateVisibilityMode> {
    final ActivityOptions outer;

    DateVisibilityClickListener(final ActivityOptions outer,
                                final UnicornWearModel.DateTime.DateVisibilityMode mode,
                                final ActivityOptions.InitialState initialState) {
        // The qualified super call binds the inner base class to this activity instance.
        outer.super("DateVisibility", mode, initialState);
        this.outer = outer;
    }

    @Override
    public void apply(UnicornWearModel.DateTime.DateVisibilityMode value,
                      UnicornWearModel.Clock.ClockStyle style) {
        outer.applyDateVisibility(value, true, style);
    }
}
