/*
 * Click handler for one timeout button: after the unlock or purchase check, it applies the timeout
 * through ActivityOptions, which sends it to the watch and saves it for that style.
 */
package com.bravalia.unicornwear;

import com.bravalia.unicornwear.common.model.UnicornWearModel;

class TimeoutClickListener extends ActivityOptions.OptionClickListener<UnicornWearModel.Clock.Timeout> {
    final ActivityOptions outer;

    TimeoutClickListener(final ActivityOptions outer,
                         final UnicornWearModel.Clock.Timeout timeout,
                         final ActivityOptions.InitialState initialState) {
        // The qualified super call ties the inner base listener to this activity instance.
        outer.super("Timeout", timeout, initialState);
        this.outer = outer;
    }

    @Override
    public void apply(UnicornWearModel.Clock.Timeout value,
                      UnicornWearModel.Clock.ClockStyle style) {
        outer.applyTimeout(value, true, style);
    }
}
