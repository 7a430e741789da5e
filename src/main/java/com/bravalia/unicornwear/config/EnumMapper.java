package com.bravalia.unicornwear.config;

import com.bravalia.unicornwear.CommonDefs;
import com.bravalia.unicornwear.common.model.UnicornWearModel.Clock.ClockStyle;
import com.bravalia.unicornwear.common.model.UnicornWearModel.Clock.Timeout;
import com.bravalia.unicornwear.common.model.UnicornWearModel.DateTime.DateDisplaySize;
import com.bravalia.unicornwear.common.model.UnicornWearModel.DateTime.DateFormat;
import com.bravalia.unicornwear.common.model.UnicornWearModel.DateTime.DateVisibilityMode;
import com.bravalia.unicornwear.common.model.UnicornWearModel.DateTime.TimeFormat;
import com.bravalia.unicornwear.common.model.UnicornWearModel.Font.FontSelector;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns a stored preference value into its model enum. Each key has a default that stands for
 * a value not stored (null); a stored name that maps to no constant gives null. Names match
 * whatever their case, since fonts are stored lower case.
 */
public class EnumMapper {

    private static final Map<String, Enum<?>> DEFAULTS = new HashMap<>();

    static {
        DEFAULTS.put(CommonDefs.CLOCK_STYLE_TYPE, ClockStyle.UNICORN);
        DEFAULTS.put(CommonDefs.DATE_FORMAT, DateFormat.BOTH);
        DEFAULTS.put(CommonDefs.DATE_VISIBILITY, DateVisibilityMode.ON);
        DEFAULTS.put(CommonDefs.TIME_FORMAT, TimeFormat.TWELVE);
        DEFAULTS.put(CommonDefs.SET_ACTIVE_TIMEOUT, Timeout.TEN_SECS);
        DEFAULTS.put(CommonDefs.DATE_DISPLAY_SIZE, DateDisplaySize.SMALL);
        DEFAULTS.put(CommonDefs.FONT_SELECTED_UNICORN, FontSelector.CATAMARAN);
        DEFAULTS.put(CommonDefs.FONT_SELECTED_SANTA, FontSelector.SPICYRICE);
        DEFAULTS.put(CommonDefs.FONT_SELECTED_CUPID, FontSelector.COURGETTE);
        DEFAULTS.put(CommonDefs.FONT_SELECTED_BUNNY, FontSelector.DELIUS_SWASHR);
        DEFAULTS.put(CommonDefs.FONT_SELECTED_SURFER, FontSelector.KALAM);
    }

    private EnumMapper() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends Enum<T>> T getValue(String key, String value) {
        T defaultValue = (T) DEFAULTS.get(key);
        if (defaultValue == null) {
            throw new IllegalArgumentException("no enum is mapped to key " + key);
        }
        if (value == null) {
            return defaultValue;
        }
        for (T constant : defaultValue.getDeclaringClass().getEnumConstants()) {
            if (constant.name().equalsIgnoreCase(value)) {
                return constant;
            }
        }
        return null;
    }

    /** A boolean time format: true is TWENTYFOUR, false TWELVE. */
    public static <T extends Enum<T>> T getValue(String key, boolean value) {
        return getValue(key, value ? TimeFormat.TWENTYFOUR.name() : TimeFormat.TWELVE.name());
    }

    /** An int timeout: the Timeout number; -1 means not stored. */
    public static <T extends Enum<T>> T getValue(String key, int value) {
        Timeout timeout = Timeout.forNumber(value);
        return getValue(key, value == -1 ? null : timeout == null ? "" : timeout.name());
    }
}
