/*
 * Gathers constants shared across the app: string keys, a few numeric values, and three Guava
 * ImmutableBiMaps linking five clock styles to SKU strings and to CodeTypeEnum values, and fifteen
 * font selectors to font resource ids. The maps are built once during class initialization, so a
 * duplicate key or value in any of them makes that initialization fail. Being BiMaps, each offers
 * inverse() for the reverse lookup, such as from a SKU string back to its clock style.
 */
package com.bravalia.unicornwear;

import com.google.common.collect.BiMap;
import com.google.common.collect.ImmutableBiMap;
import com.bravalia.unicornwear.common.model.UnicornWearModel;

public class CommonDefs {

    /**
     * These are compile-time constants, which Java copies into every class that reads them, so a
     * changed value takes effect only in classes compiled again.
     */
    public static final String CAPABILITY_WEAR_APP = "unicornwear_watch_app";
    public static final int INSTALL_ON_WEAROS_RESULT = 9876;

    /**
     * For these keys the string value is the key itself: renaming a constant is harmless, but
     * editing its text means anything looked up under the old text will miss.
     */
    public static final String CHANGE_OCCURRED = "com.bravalia.unicornwear.preferencechange";
    public static final String FIRST_TIME = "com.bravalia.unicornwear.firsttime";
    public static final String UPDATE_REQUESTED = "com.bravalia.unicornwear.UPDATE_REQUESTED";
    public static final String NUM_TIMES_APP_LAUNCHED = "com.bravalia.unicornwear.numtimesapplaunched";
    public static final String FULL_AMBIENT_MODE = "com.bravalia.unicornwear.fullambientmode";
    public static final String AMBIENT_RAINBOW_MODE = "com.bravalia.unicornwear.ambientrainbowmode";
    public static final String SQUARE_MODE = "com.bravalia.unicornwear.squaremode";

    public static final String CLOCK_STYLE_TYPE = "com.bravalia.unicornwear.clockstyletype";
    public static final String TIME_FORMAT = "com.bravalia.unicornwear.timeformat";
    public static final String DATE_FORMAT = "com.bravalia.unicornwear.dateformat";

    public static final String DATE_VISIBILITY = "com.bravalia.unicornwear.datevisibility";
    public static final String DATE_DISPLAY_SIZE = "com.bravalia.unicornwear.datedisplaysize";

    /**
     * Unlike the keys around it, this value does not start with com.bravalia.unicornwear., so
     * filtering keys by that prefix misses it.
     */
    public static final String SET_ACTIVE_TIMEOUT = "com.sparkistc.setactivetimeout";
    public static final String WATCHFACE_IS_ACTIVE = "com.bravalia.unicornwear.WATCHFACEACTIVE";
    public static final String VIBRATE_ON_HOUR = "com.bravalia.unicornwear.vibrateonhour";
    public static final String SHOW_SECONDS_TICKER = "com.bravalia.unicornwear.showsecondsticker";

    public static final String LAST_IAP_UPDATE_TIME = "com.bravalia.unicornwear.lastiapupdatetime";
    public static final String IS_ROUND_WATCHFACE = "com.bravalia.unicornwear.isround";
    public static final String APP_CONNECTED = "com.bravalia.unicornwear.uwappisconnected";

    public static final String BOTTOM_COMPLICATION_ENABLED = "com.bravalia.unicornwear.bottomcompenabled";

    public static final String BATTERY_DISPLAY_MODE = "com.bravalia.unicornwear.batterydisplaymode";
    public static final String BATTERY_DISPLAY_TYPE = "com.bravalia.unicornwear.batterydisplaytype";
    public static final String SHOW_AMBIENT_BATTERY = "com.bravalia.unicornwear.showambientbattery";
    public static final String SHOW_AMBIENT_DOT = "com.bravalia.unicornwear.showambientdot";

    /**
     * Each of these five keys is FONT_SELECTED_BASE plus a dot and a style name; for example
     * FONT_SELECTED_BASE + ".santa" equals FONT_SELECTED_SANTA. They cover the same five styles as
     * skuByClockStyle.
     */
    public static final String FONT_SELECTED_UNICORN = "com.bravalia.unicornwear.fontselected.unicorn";
    public static final String FONT_SELECTED_SANTA = "com.bravalia.unicornwear.fontselected.santa";
    public static final String FONT_SELECTED_CUPID = "com.bravalia.unicornwear.fontselected.cupid";
    public static final String FONT_SELECTED_BUNNY = "com.bravalia.unicornwear.fontselected.bunny";
    public static final String FONT_SELECTED_SURFER = "com.bravalia.unicornwear.fontselected.surfer";

    public static final String MSG_NAME = "com.bravalia.unicornwear.messagename";
    public static final String DEFAULT_VALUE = "com.bravalia.unicornwear.defaultvalue";
    public static final String OPT_NAME = "com.bravalia.unicornwear.optionname";
    public static final String OPT_CODE = "com.bravalia.unicornwear.optioncode";

    public static final int FINISH_DELAY_MILLIS = 400;

    // SKU
    public static final String UNICORN_PRO_SKU = "com.bravalia.unicornwear.unicornsettings";
    public static final String FONT_SELECTED_BASE = "com.bravalia.unicornwear.fontselected";

    /**
     * Each SKU string repeats the text of a standalone constant (UNICORN_PRO_SKU and the four
     * *_WEAR_SKU constants), so a changed SKU must be changed in both places to stay equal. get()
     * with a clock style not listed returns null, as does inverse().get() with an unknown SKU.
     */
    public static final BiMap<UnicornWearModel.Clock.ClockStyle, String> skuByClockStyle =
            new ImmutableBiMap.Builder<UnicornWearModel.Clock.ClockStyle, String>()
                    .put(UnicornWearModel.Clock.ClockStyle.UNICORN, "com.bravalia.unicornwear.unicornsettings")
                    .put(UnicornWearModel.Clock.ClockStyle.SANTA, "com.bravalia.unicornwear.santawear")
                    .put(UnicornWearModel.Clock.ClockStyle.CUPID, "com.bravalia.unicornwear.cupidwear")
                    .put(UnicornWearModel.Clock.ClockStyle.BUNNY, "com.bravalia.unicornwear.bunnywear")
                    .put(UnicornWearModel.Clock.ClockStyle.SURFER, "com.bravalia.unicornwear.surferwear")
                    .build();

    public static final String SANTA_WEAR_SKU = "com.bravalia.unicornwear.santawear";
    public static final String CUPID_WEAR_SKU = "com.bravalia.unicornwear.cupidwear";
    public static final String BUNNY_WEAR_SKU = "com.bravalia.unicornwear.bunnywear";
    public static final String SURFER_WEAR_SKU = "com.bravalia.unicornwear.surferwear";

    /**
     * Pairs the same five clock styles with five of the six CodeTypeEnum constants. GHOST_WEAR has
     * no style, so inverse().get(CodeTypeEnum.GHOST_WEAR) returns null;
     * IapKeyVerifier.decryptIapCode returns GHOST_WEAR when no code matches.
     */
    public static final BiMap<UnicornWearModel.Clock.ClockStyle, CodeTypeEnum> codeTypeByClockStyle =
            new ImmutableBiMap.Builder<UnicornWearModel.Clock.ClockStyle, CodeTypeEnum>()
                    .put(UnicornWearModel.Clock.ClockStyle.UNICORN, CodeTypeEnum.UNICORN_SETTINGS)
                    .put(UnicornWearModel.Clock.ClockStyle.SANTA, CodeTypeEnum.SANTA_WEAR)
                    .put(UnicornWearModel.Clock.ClockStyle.CUPID, CodeTypeEnum.CUPID_WEAR)
                    .put(UnicornWearModel.Clock.ClockStyle.BUNNY, CodeTypeEnum.BUNNY_WEAR)
                    .put(UnicornWearModel.Clock.ClockStyle.SURFER, CodeTypeEnum.SURFER_WEAR)
                    .build();

    /**
     * Maps fifteen font selectors to int ids from com.bravalia.unicornwear.common.R.font. Values
     * must be unique, so two selectors sharing one font resource would stop class initialization.
     * A selector missing here gets null from get(), and unboxing that into an int throws
     * NullPointerException.
     */
    public static final BiMap<UnicornWearModel.Font.FontSelector, Integer> fontIdByFontEnum =
            new ImmutableBiMap.Builder<UnicornWearModel.Font.FontSelector, Integer>()
                    .put(UnicornWearModel.Font.FontSelector.CATAMARAN, com.bravalia.unicornwear.common.R.font.catamaran)
                    .put(UnicornWearModel.Font.FontSelector.LILITAONE, com.bravalia.unicornwear.common.R.font.lilitaone)
                    .put(UnicornWearModel.Font.FontSelector.CHICLE, com.bravalia.unicornwear.common.R.font.chicle)
                    .put(UnicornWearModel.Font.FontSelector.SPICYRICE, com.bravalia.unicornwear.common.R.font.spicyrice)
                    .put(UnicornWearModel.Font.FontSelector.ROZHAONE, com.bravalia.unicornwear.common.R.font.rozhaone)
                    .put(UnicornWearModel.Font.FontSelector.GRANDHOTEL, com.bravalia.unicornwear.common.R.font.grandhotel)
                    .put(UnicornWearModel.Font.FontSelector.COURGETTE, com.bravalia.unicornwear.common.R.font.courgette)
                    .put(UnicornWearModel.Font.FontSelector.LAILA, com.bravalia.unicornwear.common.R.font.laila)
                    .put(UnicornWearModel.Font.FontSelector.OLEOSCRIPT, com.bravalia.unicornwear.common.R.font.oleoscript)
                    .put(UnicornWearModel.Font.FontSelector.DELIUS_SWASHR, com.bravalia.unicornwear.common.R.font.delius_swashr)
                    .put(UnicornWearModel.Font.FontSelector.RIBEYE, com.bravalia.unicornwear.common.R.font.ribeye)
                    .put(UnicornWearModel.Font.FontSelector.SALSA, com.bravalia.unicornwear.common.R.font.salsa)
                    .put(UnicornWearModel.Font.FontSelector.KALAM, com.bravalia.unicornwear.common.R.font.kalam)
                    .put(UnicornWearModel.Font.FontSelector.CARTER, com.bravalia.unicornwear.common.R.font.carter)
                    .put(UnicornWearModel.Font.FontSelector.BANGERS, com.bravalia.unicornwear.common.R.font.bangers)
                    .build();

    /**
     * Five fixed string fragments under numbered names.
     */
    public static final String APPPUBKEY1 = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAnYuc+ELVTAIkRzs+F1NiGLsU/LzsdQijMfL7mhHp6rqGm+";
    public static final String APPPUBKEY2 = "Ps0yt/RxHSGS3KuCEv1o22aE9EDYTHpyop8Av/B60FBYI57AAe0xyXh1ERQ8D5VovDAr53VBef+0Osv0n/+";
    public static final String APPPUBKEY3 = "y9ZnblD9wllmEj91hozmtijp3lX90AwVEuxgdh1LX035bGpij8H1wFp23w7ukVekj4VCyT+9gwUUYqcoY5lmYyK1fQHCfjU";
    public static final String APPPUBKEY4 = "27XvzeQcnB3URaor+reXUpOATDVnQ7bmcgU03JeWC8m2NGvcR21QMKmWbVkuA9cMdLfLrMndaTg53hB/B";
    public static final String APPPUBKEY5 = "LfYlG/WMheCIinlImwrAh0eW/IimhVnfOk4EQIDAQAB";

}
