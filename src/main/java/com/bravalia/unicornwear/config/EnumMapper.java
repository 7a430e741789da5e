package com.bravalia.unicornwear.config;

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
        DEFAULTS.put("com.bravalia.unicornwear.clockstyletype", ClockStyle.UNICORN);
        DEFAULTS.put("com.bravalia.unicornwear.dateformat", DateFormat.BOTH);
        DEFAULTS.put("com.bravalia.unicornwear.datevisibility", DateVisibilityMode.ON);
        DEFAULTS.put("com.bravalia.unicornwear.timeformat", TimeFormat.TWELVE);
        DEFAULTS.put("com.sparkistc.setactivetimeout", Timeout.TEN_SECS);
        DEFAULTS.put("com.bravalia.unicornwear.datedisplaysize", DateDisplaySize.SMALL);
        DEFAULTS.put("com.bravalia.unicornwear.fontselected.unicorn", FontSelector.CATAMARAN);
        DEFAULTS.put("com.bravalia.unicornwear.fontselected.santa", FontSelector.SPICYRICE);
        DEFAULTS.put("com.bravalia.unicornwear.fontselected.cupid", FontSelector.COURGETTE);
        DEFAULTS.put("com.bravalia.unicornwear.fontselected.bunny", FontSelector.DELIUS_SWASHR);
        DEFAULTS.put("com.bravalia.unicornwear.fontselected.surfer", FontSelector.KALAM);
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
