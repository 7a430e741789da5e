/*
 * Collects the watch face's settings into one JSON string. It covers the active clock style and,
 * for each of the four styles UNICORN, SANTA, CUPID and BUNNY, the timeout, font, date format,
 * date visibility and time format. Each setting is read through Utils with the supplied Context
 * and wrapped in a SupportedFeature that holds a feature name, the values the setting may take and
 * the value now stored. The twenty-one features are gathered in a SupportedFeatures builder, and
 * its toJSON output is the return value. The class keeps no fields, so each call reflects the
 * settings as they stand when it runs.
 */
package com.bravalia.unicornwear.handlers;

import static com.bravalia.unicornwear.common.model.UnicornWearModel.Clock.ClockStyle.BUNNY;
import static com.bravalia.unicornwear.common.model.UnicornWearModel.Clock.ClockStyle.CUPID;
import static com.bravalia.unicornwear.common.model.UnicornWearModel.Clock.ClockStyle.SANTA;
import static com.bravalia.unicornwear.common.model.UnicornWearModel.Clock.ClockStyle.UNICORN;
import static com.bravalia.unicornwear.common.model.UnicornWearModel.Clock.Timeout.FIFTEEN_SECS;
import static com.bravalia.unicornwear.common.model.UnicornWearModel.Clock.Timeout.FIVE_SECS;
import static com.bravalia.unicornwear.common.model.UnicornWearModel.Clock.Timeout.TEN_SECS;
import static com.bravalia.unicornwear.common.model.UnicornWearModel.Clock.Timeout.TWENTY_SECS;
import static com.bravalia.unicornwear.common.model.UnicornWearModel.DateTime.DateFormat.AMPM;
import static com.bravalia.unicornwear.common.model.UnicornWearModel.DateTime.DateFormat.BOTH;
import static com.bravalia.unicornwear.common.model.UnicornWearModel.DateTime.DateFormat.DATE;
import static com.bravalia.unicornwear.common.model.UnicornWearModel.DateTime.DateFormat.DAYONLY;
import static com.bravalia.unicornwear.common.model.UnicornWearModel.DateTime.DateFormat.DOTW_DATE;
import static com.bravalia.unicornwear.common.model.UnicornWearModel.DateTime.DateFormat.NONE;
import static com.bravalia.unicornwear.common.model.UnicornWearModel.DateTime.DateFormat.SECONDS;
import static com.bravalia.unicornwear.common.model.UnicornWearModel.DateTime.TimeFormat.TWELVE;
import static com.bravalia.unicornwear.common.model.UnicornWearModel.DateTime.TimeFormat.TWENTYFOUR;
import static com.bravalia.unicornwear.common.model.UnicornWearModel.Font.FontSelector.CHICLE;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bravalia.comms.features.SupportedFeature;
import com.bravalia.comms.features.SupportedFeatures;
import com.bravalia.unicornwear.CommonDefs;
import com.bravalia.unicornwear.Utils;
import com.bravalia.unicornwear.common.model.UnicornWearModel.Clock.ClockStyle;
import com.bravalia.unicornwear.common.model.UnicornWearModel.Clock.Timeout;
import com.bravalia.unicornwear.common.model.UnicornWearModel.DateTime.DateFormat;
import com.bravalia.unicornwear.common.model.UnicornWearModel.DateTime.DateVisibilityMode;
import com.bravalia.unicornwear.common.model.UnicornWearModel.DateTime.TimeFormat;
import com.bravalia.unicornwear.common.model.UnicornWearModel.Font.FontSelector;

/**
 * Holds one static method and no fields, so callers need no instance and nothing carries over from
 * one call to the next.
 */
public class SupportedFeaturesHandler {

    /**
     * Builds the clock style entry first, then five groups of four per-style entries: timeouts,
     * fonts, date formats, date visibility and time formats. Each current value comes from calling
     * name() on what a Utils getter returns, so a null from any getter throws NullPointerException
     * and no JSON is produced. Example: with SANTA active and a stored Santa timeout of TEN_SECS,
     * the JSON gives SANTA as the clock style's current value and TEN_SECS as the current value of
     * the Santa timeout entry.
     */
    public static String getSupportedFeatures(@NonNull Context context) {

        // build up the response JSON containing metadata about all the current settings and supported
        // values
        ClockStyle currentClockStyle = Utils.getCurrentClockStyle(context);
        // The name() call in this debug log is the first place a null current style would fail,
        // before any feature is built.
        Log.d("bravalia.uw",String.format("getSupportedFeature(): found current clockstyle %s",currentClockStyle.name()));

        // clock style
        SupportedFeature supportedFeature = new SupportedFeature.Builder()
                .withFeatureName(CommonDefs.CLOCK_STYLE_TYPE)
                .withSupportedValue(UNICORN.name())
                .withSupportedValue(SANTA.name())
                .withSupportedValue(CUPID.name())
                .withSupportedValue(ClockStyle.BUNNY.name())
                .withCurrentValue(currentClockStyle.name())
                .build();

        // timeouts
        Timeout timeoutU = Utils.getCurrentTimeoutByClockStyle(context, UNICORN);
        // The timeout feature name is not a fixed constant. Utils.getPrefKey derives it from
        // SET_ACTIVE_TIMEOUT together with the style. Every style offers the same four timeouts,
        // from FIVE_SECS through TWENTY_SECS, in the same order.
        SupportedFeature supportedFeatureTimeoutUnicorn = new SupportedFeature.Builder()
                .withFeatureName(Utils.getPrefKey(CommonDefs.SET_ACTIVE_TIMEOUT,UNICORN))
                .withSupportedValue(FIVE_SECS.name())
                .withSupportedValue(TEN_SECS.name())
                .withSupportedValue(FIFTEEN_SECS.name())
                .withSupportedValue(TWENTY_SECS.name())
                .withCurrentValue(timeoutU.name())
                .build();

        // Same lookup as the Unicorn timeout; only the style passed to Utils differs.
        Timeout timeoutS = Utils.getCurrentTimeoutByClockStyle(context, SANTA);
        // The supported list must stay in step with the other three timeout entries, since nothing
        // shared defines it.
        SupportedFeature supportedFeatureTimeoutSanta = new SupportedFeature.Builder()
                .withFeatureName(Utils.getPrefKey(CommonDefs.SET_ACTIVE_TIMEOUT,SANTA))
                .withSupportedValue(FIVE_SECS.name())
                .withSupportedValue(TEN_SECS.name())
                .withSupportedValue(FIFTEEN_SECS.name())
                .withSupportedValue(TWENTY_SECS.name())
                .withCurrentValue(timeoutS.name())
                .build();

        // The Cupid timeout is read independently of the active style, so every style's value is
        // reported whatever style is showing.
        Timeout timeoutC = Utils.getCurrentTimeoutByClockStyle(context, CUPID);
        // getPrefKey receives CUPID here. Passing the wrong style would report this value under
        // another style's name.
        SupportedFeature supportedFeatureTimeoutCupid = new SupportedFeature.Builder()
                .withFeatureName(Utils.getPrefKey(CommonDefs.SET_ACTIVE_TIMEOUT,CUPID))
                .withSupportedValue(FIVE_SECS.name())
                .withSupportedValue(TEN_SECS.name())
                .withSupportedValue(FIFTEEN_SECS.name())
                .withSupportedValue(TWENTY_SECS.name())
                .withCurrentValue(timeoutC.name())
                .build();

        // The last of the four timeout readings. The four are read in sequence, with no locking
        // between them.
        Timeout timeoutB = Utils.getCurrentTimeoutByClockStyle(context, BUNNY);
        // Bunny timeout entry, keyed like the others through getPrefKey with SET_ACTIVE_TIMEOUT.
        SupportedFeature supportedFeatureTimeoutBunny = new SupportedFeature.Builder()
                .withFeatureName(Utils.getPrefKey(CommonDefs.SET_ACTIVE_TIMEOUT,BUNNY))
                .withSupportedValue(FIVE_SECS.name())
                .withSupportedValue(TEN_SECS.name())
                .withSupportedValue(FIFTEEN_SECS.name())
                .withSupportedValue(TWENTY_SECS.name())
                .withCurrentValue(timeoutB.name())
                .build();

        // fonts
        FontSelector selectUnicornFont = Utils.getCurrentFontByClockStyle(context, UNICORN);
        // Fonts differ from the other groups in two ways. The feature name is a fixed CommonDefs
        // constant for each style rather than a getPrefKey result, and each style offers its own
        // three fonts. For UNICORN these are CATAMARAN, LILITAONE and CHICLE.
        SupportedFeature supportedFeatureFontsUnicorn = new SupportedFeature.Builder()
                .withFeatureName(CommonDefs.FONT_SELECTED_UNICORN)
                .withSupportedValue(FontSelector.CATAMARAN.name())
                .withSupportedValue(FontSelector.LILITAONE.name())
                .withSupportedValue(CHICLE.name())
                .withCurrentValue(selectUnicornFont.name())
                .build();

        // The Santa font comes from the same Utils getter, with SANTA as the style.
        FontSelector selectSantaFont = Utils.getCurrentFontByClockStyle(context, SANTA);
        // Santa's three choices share none of Unicorn's values, so a font's validity can only be
        // judged against the list of the style it belongs to.
        SupportedFeature supportedFeatureFontsSanta = new SupportedFeature.Builder()
                .withFeatureName(CommonDefs.FONT_SELECTED_SANTA)
                .withSupportedValue(FontSelector.SPICYRICE.name())
                .withSupportedValue(FontSelector.ROZHAONE.name())
                .withSupportedValue(FontSelector.GRANDHOTEL.name())
                .withCurrentValue(selectSantaFont.name())
                .build();

        // Reads the font stored for CUPID.
        FontSelector selectCupidFont = Utils.getCurrentFontByClockStyle(context, CUPID);
        // Cupid offers COURGETTE, LAILA and OLEOSCRIPT under its own fixed feature name.
        SupportedFeature supportedFeatureFontsCupid = new SupportedFeature.Builder()
                .withFeatureName(CommonDefs.FONT_SELECTED_CUPID)
                .withSupportedValue(FontSelector.COURGETTE.name())
                .withSupportedValue(FontSelector.LAILA.name())
                .withSupportedValue(FontSelector.OLEOSCRIPT.name())
                .withCurrentValue(selectCupidFont.name())
                .build();

        // Reads the font stored for BUNNY.
        FontSelector selectBunnyFont = Utils.getCurrentFontByClockStyle(context, BUNNY);
        // Bunny offers DELIUS_SWASHR, RIBEYE and SALSA. Adding a font for one style means editing
        // only that style's list here.
        SupportedFeature supportedFeatureFontsBunny = new SupportedFeature.Builder()
                .withFeatureName(CommonDefs.FONT_SELECTED_BUNNY)
                .withSupportedValue(FontSelector.DELIUS_SWASHR.name())
                .withSupportedValue(FontSelector.RIBEYE.name())
                .withSupportedValue(FontSelector.SALSA.name())
                .withCurrentValue(selectBunnyFont.name())
                .build();

        // Date format entries use getPrefKey with DATE_FORMAT and the style, and each lists the
        // same seven values from AMPM to NONE.
        DateFormat formatU = Utils.getCurrentDateFormatByClockStyle(context, UNICORN);
        // The supported values are listed in the same order for all four styles, which keeps the
        // lists easy to compare.
        SupportedFeature supportedFeatureDateFormatUnicorn = new SupportedFeature.Builder()
                .withFeatureName(Utils.getPrefKey(CommonDefs.DATE_FORMAT,UNICORN))
                .withSupportedValue(AMPM.name())
                .withSupportedValue(BOTH.name())
                .withSupportedValue(DATE.name())
                .withSupportedValue(DAYONLY.name())
                .withSupportedValue(DOTW_DATE.name())
                .withSupportedValue(SECONDS.name())
                .withSupportedValue(NONE.name())
                .withCurrentValue(formatU.name())
                .build();

        // Reads the date format stored for SANTA.
        DateFormat formatS = Utils.getCurrentDateFormatByClockStyle(context, SANTA);
        SupportedFeature supportedFeatureDateFormatSanta = new SupportedFeature.Builder()
                .withFeatureName(Utils.getPrefKey(CommonDefs.DATE_FORMAT,SANTA))
                .withSupportedValue(AMPM.name())
                .withSupportedValue(BOTH.name())
                .withSupportedValue(DATE.name())
                .withSupportedValue(DAYONLY.name())
                .withSupportedValue(DOTW_DATE.name())
                .withSupportedValue(SECONDS.name())
                .withSupportedValue(NONE.name())
                .withCurrentValue(formatS.name())
                .build();

        // Reads the date format stored for CUPID.
        DateFormat formatC = Utils.getCurrentDateFormatByClockStyle(context, CUPID);
        SupportedFeature supportedFeatureDateFormatCupid = new SupportedFeature.Builder()
                .withFeatureName(Utils.getPrefKey(CommonDefs.DATE_FORMAT,CUPID))
                .withSupportedValue(AMPM.name())
                .withSupportedValue(BOTH.name())
                .withSupportedValue(DATE.name())
                .withSupportedValue(DAYONLY.name())
                .withSupportedValue(DOTW_DATE.name())
                .withSupportedValue(SECONDS.name())
                .withSupportedValue(NONE.name())
                .withCurrentValue(formatC.name())
                .build();

        // Reads the date format stored for BUNNY. A value added to one date format list has to be
        // added to the other three to keep them matching.
        DateFormat formatB = Utils.getCurrentDateFormatByClockStyle(context, BUNNY);
        SupportedFeature supportedFeatureDateFormatBunny = new SupportedFeature.Builder()
                .withFeatureName(Utils.getPrefKey(CommonDefs.DATE_FORMAT,BUNNY))
                .withSupportedValue(AMPM.name())
                .withSupportedValue(BOTH.name())
                .withSupportedValue(DATE.name())
                .withSupportedValue(DAYONLY.name())
                .withSupportedValue(DOTW_DATE.name())
                .withSupportedValue(SECONDS.name())
                .withSupportedValue(NONE.name())
                .withCurrentValue(formatB.name())
                .build();

        // Date visibility offers three modes, ON, OFF and AMBIENTONLY, for each style. The current
        // mode comes from a separate Utils getter for visibility.
        DateVisibilityMode vidU = Utils.getCurrentDateVisModeByClockStyle(context, UNICORN);
        // The feature name comes from getPrefKey with DATE_VISIBILITY, in the same way as the
        // timeout and date format names.
        SupportedFeature supportedFeatureDateVisibilityUnicorn = new SupportedFeature.Builder()
                .withFeatureName(Utils.getPrefKey(CommonDefs.DATE_VISIBILITY, UNICORN))
                .withSupportedValue(DateVisibilityMode.ON.name())
                .withSupportedValue(DateVisibilityMode.OFF.name())
                .withSupportedValue(DateVisibilityMode.AMBIENTONLY.name())
                .withCurrentValue(vidU.name())
                .build();

        // Reads the date visibility stored for SANTA.
        DateVisibilityMode vidS = Utils.getCurrentDateVisModeByClockStyle(context, SANTA);
        SupportedFeature supportedFeatureDateVisibilitySanta = new SupportedFeature.Builder()
                .withFeatureName(Utils.getPrefKey(CommonDefs.DATE_VISIBILITY, SANTA))
                .withSupportedValue(DateVisibilityMode.ON.name())
                .withSupportedValue(DateVisibilityMode.OFF.name())
                .withSupportedValue(DateVisibilityMode.AMBIENTONLY.name())
                .withCurrentValue(vidS.name())
                .build();

        // Reads the date visibility stored for CUPID.
        DateVisibilityMode vidC = Utils.getCurrentDateVisModeByClockStyle(context, CUPID);
        SupportedFeature supportedFeatureDateVisibilityCupid = new SupportedFeature.Builder()
                .withFeatureName(Utils.getPrefKey(CommonDefs.DATE_VISIBILITY, CUPID))
                .withSupportedValue(DateVisibilityMode.ON.name())
                .withSupportedValue(DateVisibilityMode.OFF.name())
                .withSupportedValue(DateVisibilityMode.AMBIENTONLY.name())
                .withCurrentValue(vidC.name())
                .build();

        // Reads the date visibility stored for BUNNY, the last of the visibility readings.
        DateVisibilityMode vidB = Utils.getCurrentDateVisModeByClockStyle(context, BUNNY);
        SupportedFeature supportedFeatureDateVisibilityBunny = new SupportedFeature.Builder()
                .withFeatureName(Utils.getPrefKey(CommonDefs.DATE_VISIBILITY, BUNNY))
                .withSupportedValue(DateVisibilityMode.ON.name())
                .withSupportedValue(DateVisibilityMode.OFF.name())
                .withSupportedValue(DateVisibilityMode.AMBIENTONLY.name())
                .withCurrentValue(vidB.name())
                .build();

        // Time format entries offer only TWELVE and TWENTYFOUR, and the names come from getPrefKey
        // with TIME_FORMAT.
        TimeFormat timeU = Utils.getCurrentTimeFormatByClockStyle(context, UNICORN);
        SupportedFeature supportedFeatureTimeFormatUnicorn = new SupportedFeature.Builder()
                .withFeatureName(Utils.getPrefKey(CommonDefs.TIME_FORMAT, UNICORN))
                .withSupportedValue(TWELVE.name())
                .withSupportedValue(TWENTYFOUR.name())
                .withCurrentValue(timeU.name())
                .build();

        // Reads the time format stored for SANTA.
        TimeFormat timeS = Utils.getCurrentTimeFormatByClockStyle(context, SANTA);
        SupportedFeature supportedFeatureTimeFormatSanta = new SupportedFeature.Builder()
                .withFeatureName(Utils.getPrefKey(CommonDefs.TIME_FORMAT, SANTA))
                .withSupportedValue(TWELVE.name())
                .withSupportedValue(TWENTYFOUR.name())
                .withCurrentValue(timeS.name())
                .build();

        // Reads the time format stored for CUPID.
        TimeFormat timeC = Utils.getCurrentTimeFormatByClockStyle(context, CUPID);
        SupportedFeature supportedFeatureTimeFormatCupid = new SupportedFeature.Builder()
                .withFeatureName(Utils.getPrefKey(CommonDefs.TIME_FORMAT, CUPID))
                .withSupportedValue(TWELVE.name())
                .withSupportedValue(TWENTYFOUR.name())
                .withCurrentValue(timeC.name())
                .build();

        // Reads the time format stored for BUNNY, the last setting read before assembly.
        TimeFormat timeB = Utils.getCurrentTimeFormatByClockStyle(context, BUNNY);
        SupportedFeature supportedFeatureTimeFormatBunny = new SupportedFeature.Builder()
                .withFeatureName(Utils.getPrefKey(CommonDefs.TIME_FORMAT, BUNNY))
                .withSupportedValue(TWELVE.name())
                .withSupportedValue(TWENTYFOUR.name())
                .withCurrentValue(timeB.name())
                .build();

        // Adds the twenty-one features in the order shown. The clock style entry comes first, then
        // each group in turn. The font group is added as Unicorn, Cupid, Santa, Bunny, while the
        // other groups go Unicorn, Santa, Cupid, Bunny. A feature built above but not passed to
        // with() here is left out of the returned JSON, so any new setting needs both its own
        // builder and a call here.
        SupportedFeatures supportedFeatures = new SupportedFeatures.Builder()
                .with(supportedFeature)
                .with(supportedFeatureTimeoutUnicorn)
                .with(supportedFeatureTimeoutSanta)
                .with(supportedFeatureTimeoutCupid)
                .with(supportedFeatureTimeoutBunny)
                .with(supportedFeatureFontsUnicorn)
                .with(supportedFeatureFontsCupid)
                .with(supportedFeatureFontsSanta)
                .with(supportedFeatureFontsBunny)
                .with(supportedFeatureDateFormatUnicorn)
                .with(supportedFeatureDateFormatSanta)
                .with(supportedFeatureDateFormatCupid)
                .with(supportedFeatureDateFormatBunny)
                .with(supportedFeatureDateVisibilityUnicorn)
                .with(supportedFeatureDateVisibilitySanta)
                .with(supportedFeatureDateVisibilityCupid)
                .with(supportedFeatureDateVisibilityBunny)
                .with(supportedFeatureTimeFormatUnicorn)
                .with(supportedFeatureTimeFormatSanta)
                .with(supportedFeatureTimeFormatCupid)
                .with(supportedFeatureTimeFormatBunny)
                .build();

        // convert all the heterogeneous objects of supported features to a JSON String to be returned
        // to the caller
        return supportedFeatures.toJSON();
    }
}
