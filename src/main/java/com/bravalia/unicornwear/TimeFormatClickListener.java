/*
 * Click handler for one 12- or 24-hour button: after the unlock or purchase check, ActivityOptions
 * sends a 24-hour boolean to the watch and saves the format name for that style.
 */
package com.bravalia.unicornwear;

import com.bravalia.unicornwear.common.model.UnicornWearModel;

class TimeFormatClickListener extends ActivityOptions.OptionClickListener<UnicornWearModel.DateTime.TimeFormat> {
    final ActivityOptions outer;

    TimeFormatClickListener(final ActivityOptions outer,
                         final UnicornWearModel.DateTime.TimeFormat format,
                         final ActivityOptions.InitialState initialState) {
        // The base listener is an inner class, so the super call is made on the enclosing
        // activity.
        outer.super("TimeFormat", format, initialState);
        this.outer = outer;
    }

    @Override
    public void apply(UnicornWearModel.DateTime.TimeFormat value,
                      UnicornWearModel.Clock.ClockStyle style) {
        outer.applyTimeFormat(value, true, style);
    }
}
