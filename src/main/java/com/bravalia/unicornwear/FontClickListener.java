/*
 * Click handler for one font button: once the style is unlocked or bought, it highlights the font,
 * sends its lower-case name to the watch and stores it for that style.
 */
package com.bravalia.unicornwear;

import com.bravalia.unicornwear.common.model.UnicornWearModel;

class FontClickListener extends ActivityOptions.OptionClickListener<UnicornWearModel.Font.FontSelector> {
    final ActivityOptions outer;

    FontClickListener(final ActivityOptions outer,
                            final UnicornWearModel.Font.FontSelector fontSelector,
                            final ActivityOptions.InitialState initialState) {
        // The qualified super call is required because the base listener is an inner class of
        // ActivityOptions.
        outer.super("Font", fontSelector, initialState);
        this.outer = outer;
    }

    @Override
    public void apply(UnicornWearModel.Font.FontSelector value,
                      UnicornWearModel.Clock.ClockStyle style) {
        outer.applyFontSelector(value, true, style);
    }
}
