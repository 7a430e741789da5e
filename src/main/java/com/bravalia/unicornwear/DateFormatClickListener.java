/*
 * Click handler for one date-format button: once OptionClickListener has found the style unlocked
 * or purchased, it applies the format, sends it to the watch and saves it for that style.
 */
package com.bravalia.unicornwear;

import com.bravalia.unicornwear.common.model.UnicornWearModel;

class DateFormatClickListener extends ActivityOptions.OptionClickListener<UnicornWearModel.DateTime.DateFormat> {
    final ActivityOptions outer;

    DateFormatClickListener(final ActivityOptions outer,
        final UnicornWearModel.DateTime.DateFormat format,
        final ActivityOptions.InitialState initialState) {
        // OptionClickListener is an inner class of ActivityOptions, so its constructor must be
        // invoked on an enclosing instance.
        outer.super("DateFormat", format, initialState);
        this.outer = outer;
    }

    @Override
    public void apply(UnicornWearModel.DateTime.DateFormat value,
        UnicornWearModel.Clock.ClockStyle style) {
        outer.applyDateFormat(value, true, style);
    }
}
