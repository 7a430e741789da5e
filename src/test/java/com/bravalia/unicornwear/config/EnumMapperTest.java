/*
 * Checks EnumMapper.getValue, which turns a stored preference value into the enum for its key. A
 * null value gives the key's default, and a stored name maps to the constant of that name in any
 * letter case. An unknown or empty name gives null. The time format key takes a boolean, true
 * meaning 24-hour. The timeout key takes a number of seconds, where -1 gives the default and an
 * unlisted number gives null.
 */
package com.bravalia.unicornwear.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bravalia.unicornwear.common.model.UnicornWearModel.Clock.ClockStyle;
import com.bravalia.unicornwear.common.model.UnicornWearModel.Clock.Timeout;
import com.bravalia.unicornwear.common.model.UnicornWearModel.DateTime.DateFormat;
import com.bravalia.unicornwear.common.model.UnicornWearModel.DateTime.DateVisibilityMode;
import com.bravalia.unicornwear.common.model.UnicornWearModel.DateTime.TimeFormat;
import com.bravalia.unicornwear.common.model.UnicornWearModel.Font.FontSelector;

import org.junit.Test;

public class EnumMapperTest {

    @Test
    public void nullGivesTheKeysDefault() {
        assertEquals(ClockStyle.UNICORN, EnumMapper.getValue("com.bravalia.unicornwear.clockstyletype", (String) null));
        assertEquals(DateFormat.BOTH, EnumMapper.getValue("com.bravalia.unicornwear.dateformat", (String) null));
        assertEquals(DateVisibilityMode.ON, EnumMapper.getValue("com.bravalia.unicornwear.datevisibility", (String) null));
        assertEquals(Timeout.TEN_SECS, EnumMapper.getValue("com.sparkistc.setactivetimeout", (String) null));
    }

    @Test
    public void storedNamesMapWhateverTheirCase() {
        assertEquals(ClockStyle.SANTA, EnumMapper.getValue("com.bravalia.unicornwear.clockstyletype", "SANTA"));
        // The font key ends with a style suffix, .bunny, and still maps to FontSelector; the
        // lowercase name ribeye finds RIBEYE.
        assertEquals(FontSelector.RIBEYE, EnumMapper.getValue("com.bravalia.unicornwear.fontselected.bunny", "ribeye"));
    }

    @Test
    public void unknownNameGivesNull() {
        assertNull(EnumMapper.getValue("com.bravalia.unicornwear.clockstyletype", "PIRATE"));
        // Only null falls back to the key's default; an empty string is treated as just another
        // unknown name.
        assertNull(EnumMapper.getValue("com.bravalia.unicornwear.dateformat", ""));
    }

    @Test
    public void booleanTimeFormat() {
        assertEquals(TimeFormat.TWENTYFOUR, EnumMapper.getValue("com.bravalia.unicornwear.timeformat", true));
        assertEquals(TimeFormat.TWELVE, EnumMapper.getValue("com.bravalia.unicornwear.timeformat", false));
    }

    @Test
    public void intTimeoutIsTheTimeoutNumber() {
        assertEquals(Timeout.FIFTEEN_SECS, EnumMapper.getValue("com.sparkistc.setactivetimeout", 15));
        assertEquals(Timeout.TEN_SECS, EnumMapper.getValue("com.sparkistc.setactivetimeout", -1));
        // Seven seconds matches no Timeout constant, so nothing is found.
        assertNull(EnumMapper.getValue("com.sparkistc.setactivetimeout", 7));
    }
}
