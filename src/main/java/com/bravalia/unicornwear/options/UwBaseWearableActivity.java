package com.bravalia.unicornwear.options;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.wearable.activity.WearableActivity;

import com.bravalia.comms.PhoneMessageSenderHelper;
import com.bravalia.unicornwear.CommonDefs;
import com.bravalia.unicornwear.Utils;
import com.bravalia.unicornwear.common.model.UnicornWearModel;

/**
 * Base for option screens whose values are stored per clock style and mirrored to the phone.
 */
public abstract class UwBaseWearableActivity extends WearableActivity {

    /**
     * Stores the selected clock style and sends it to the phone.
     * @param style The selected style for the clock.
     */
    protected void updateClockStyle(UnicornWearModel.Clock.ClockStyle style) {
        Utils.storeValue(CommonDefs.CLOCK_STYLE_TYPE, style.name(), getBaseContext());
        String nodeMessage = "clockstyle/" + String.valueOf(style);
        PhoneMessageSenderHelper.sendMessageToPhone(this.getBaseContext(), nodeMessage);
    }

    /**
     * Generic method that sends the value to the phone based upon the current clock style.
     * @param nodeMessagePrefix The message prefix.
     * @param shortKey The preference key, before the current clock style is applied to it.
     * @param valueToSave The new value to set.
     */
    protected void updateSharedPreferences(String nodeMessagePrefix, String shortKey, String valueToSave) {
        // Subclasses must set the value that putValue writes before calling this. valueToSave goes
        // only into the phone message, not into preferences.
        SharedPreferences prefs = getSharedPreferences(
                getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        // Falls back to UNICORN when no clock style has been stored. For example, prefix
        // "datevisibility" and value "ON" send "datevisibility/UNICORN/ON".
        String clockStyle = prefs.getString(CommonDefs.CLOCK_STYLE_TYPE, UnicornWearModel.Clock.ClockStyle.UNICORN.name());
        if (clockStyle == null) {
            clockStyle = UnicornWearModel.Clock.ClockStyle.UNICORN.name();
        }

        String key = Utils.getPrefKey(shortKey, clockStyle);
        putValue(prefsEditor, key);
        // Marks that a preference changed, alongside the value itself, in the same apply().
        prefsEditor.putBoolean(CommonDefs.CHANGE_OCCURRED, true);
        prefsEditor.apply();
        String nodeMessage = nodeMessagePrefix + "/" + clockStyle + "/" + valueToSave;
        PhoneMessageSenderHelper.sendMessageToPhone(this.getBaseContext(), nodeMessage);
    }

    /**
     * Pass the shared preference writing of the key:value responsibility to the derived classes.
     * @param prefsEditor The shared preference editor
     * @param key The key of the K/V pair.
     */
    protected abstract void putValue(SharedPreferences.Editor prefsEditor, String key);
}
