/*
 * Static helpers for the watch settings. They read and write values in the app's private
 * SharedPreferences file, which is named after the package, and build per-clock-style keys by
 * appending a lowercased style name. They also convert between pixels and dp and detect a Test Lab
 * device. Each per-style getter builds its key with getPrefKey and passes the stored raw value to
 * EnumMapper, so a writer and a reader must use the same base key and style for a value to be
 * found.
 */
package com.bravalia.unicornwear;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bravalia.unicornwear.common.model.UnicornWearModel.Clock.ClockStyle;
import com.bravalia.unicornwear.common.model.UnicornWearModel.Clock.Timeout;
import com.bravalia.unicornwear.common.model.UnicornWearModel.DateTime.DateFormat;
import com.bravalia.unicornwear.common.model.UnicornWearModel.DateTime.DateVisibilityMode;
import com.bravalia.unicornwear.common.model.UnicornWearModel.DateTime.TimeFormat;
import com.bravalia.unicornwear.common.model.UnicornWearModel.Font.FontSelector;
import com.bravalia.unicornwear.config.EnumMapper;

import javax.annotation.Nonnull;

public abstract class Utils {

  /**
   * Writes the string and the CHANGE_OCCURRED flag through one editor, so apply() commits both
   * together; later reads of these preferences see them at once, while the disk write happens
   * asynchronously.
   */
  public static void storeValue(final String storageKey, final String value, final Context context) {
    SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
    Log.d("vendor.uw", String.format("about to store feature [%s] with value [%s] and package [%s]", storageKey,
        value, context.getPackageName()));
    editor.putString(storageKey, value);
    editor.putBoolean(CommonDefs.CHANGE_OCCURRED, true);
    editor.apply();
  }

  /**
   * Stores under the per-style key instead, for example the base key plus ".unicorn" for UNICORN.
   */
  public static void storeValue(final String storageKey, final ClockStyle clockStyle, final String value, final Context context) {
    final String keyfinal = getPrefKey(storageKey, clockStyle);
    storeValue(keyfinal, value, context);
  }

  /**
   * Builds the per-style key. For example, ("com.bravalia.unicornwear.dateformat", UNICORN)
   * gives "com.bravalia.unicornwear.dateformat.unicorn".
   */
  public static String getPrefKey(final String prefKey, final ClockStyle style) {
    return getPrefKey(prefKey, style.name().toLowerCase());
  }

  public static String getPrefKey(final String prefKey, final String clockStyle) {
    // Only the style part is lowercased; prefKey is kept as given.
    return prefKey + "." + clockStyle.toLowerCase();
  }

  public static int pixelsToDp(@NonNull Context context, int pixels) {
    float density = context.getResources().getDisplayMetrics().density;
    // Rounds to the nearest integer by adding 0.5 before truncating: with density 2.0, 45 px gives
    // 22.5 + 0.5 = 23 dp.
    return (int) (pixels / density + 0.5f);
  }

  public static int dpToPixels(@NonNull Context context, int dp) {
    float density = context.getResources().getDisplayMetrics().density;
    // Uses the same rounding as pixelsToDp: with density 1.5, 15 dp gives 22.5 + 0.5 = 23 px.
    return (int) (dp * density + 0.5f);
  }
  public static boolean installedByTestLab(Context context) {
    String testLabSetting =
        Settings.System.getString(context.getContentResolver(), "firebase.test.lab");
    // Returns true only when the system setting holds exactly "true"; a missing setting reads as
    // null and gives false.
    if ("true".equals(testLabSetting)) {
      return true;
    } else {
      return false;
    }
  }

  public static ClockStyle getCurrentClockStyle(@NonNull Context context) {
    final ClockStyle defaultStyle = ClockStyle.UNICORN;
    String styleString = context.getSharedPreferences(context.getPackageName(),
        Context.MODE_PRIVATE).getString(CommonDefs.CLOCK_STYLE_TYPE, defaultStyle.name());
    // When the key is absent, UNICORN's name is used, and the overload below also falls back to
    // UNICORN.
    return getCurrentClockStyle(context, styleString == null ? defaultStyle.name() : styleString);
  }

  public static ClockStyle getCurrentClockStyle(@NonNull Context context, @NonNull String styleString) {
    // A name that EnumMapper cannot resolve gives null, which is replaced by UNICORN, so the
    // result is never null; context is unused.
    final ClockStyle style = EnumMapper.getValue(CommonDefs.CLOCK_STYLE_TYPE, styleString);
    return style != null ? style : ClockStyle.UNICORN;
  }

  public static DateFormat getCurrentDateFormatByClockStyle(@NonNull Context context, @NonNull ClockStyle style) {
    final SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    return EnumMapper.getValue(CommonDefs.DATE_FORMAT,
        prefs.getString(getPrefKey(CommonDefs.DATE_FORMAT, style), null));
  }

  public static DateVisibilityMode getCurrentDateVisModeByClockStyle(@NonNull Context context, @Nonnull ClockStyle style) {
    final SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    return EnumMapper.getValue(CommonDefs.DATE_VISIBILITY,
        prefs.getString(getPrefKey(CommonDefs.DATE_VISIBILITY, style), null));
  }

  public static TimeFormat getCurrentTimeFormatByClockStyle(@NonNull Context context, @NonNull ClockStyle style) {
    final SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    return EnumMapper.getValue(CommonDefs.TIME_FORMAT,
        prefs.getBoolean(getPrefKey(CommonDefs.TIME_FORMAT, style), false));
  }

  public static FontSelector getCurrentFontByClockStyle(@NonNull Context context, @NonNull ClockStyle style) {
    final SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    String prefKey = getPrefKey(CommonDefs.FONT_SELECTED_BASE, style);
    // Unlike the other getters, this one passes the per-style key itself to EnumMapper as the
    // lookup name, not the base key.
    return EnumMapper.getValue(prefKey, prefs.getString(prefKey, null));
  }

  public static Timeout getCurrentTimeoutByClockStyle(@NonNull Context context, @NonNull ClockStyle style) {
    final SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    final String prefKey = getPrefKey(CommonDefs.SET_ACTIVE_TIMEOUT, style);
    // -1 is used when nothing is stored, and also when the stored value has another type and
    // getInt throws ClassCastException; the int, -1 included, is then mapped by EnumMapper.
    int timeout = -1;
    try {
      timeout = prefs.getInt(prefKey, -1);
    }
    catch (ClassCastException cce) {
      Log.e("vendor.uw", String.format("caught ClassCastException attempting to get pref %s", prefKey), cce);
    }
    return EnumMapper.getValue(CommonDefs.SET_ACTIVE_TIMEOUT, timeout);
  }
}
