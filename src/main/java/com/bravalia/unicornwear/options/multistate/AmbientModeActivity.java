/*
 * Offers three date-visibility choices for the current clock style (off, on, ambient only) and
 * highlights the one stored now. A tap records the new mode in the dateVisibilityMode field and
 * calls the base class's updateSharedPreferences. That method calls back putValue, which writes
 * the field under a key built for the clock style, sets the change flag and sends the new value to
 * the phone. The activity then closes 400 ms after the tap.
 */
package com.bravalia.unicornwear.options.multistate;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.wear.widget.WearableRecyclerView;

import com.bravalia.unicornwear.CommandMsgs;
import com.bravalia.unicornwear.CommonDefs;
import com.bravalia.unicornwear.R;
import com.bravalia.unicornwear.Utils;
import com.bravalia.unicornwear.common.model.UnicornWearModel.Clock.ClockStyle;
import com.bravalia.unicornwear.common.model.UnicornWearModel.DateTime.DateVisibilityMode;
import com.bravalia.unicornwear.options.OptionItem;
import com.bravalia.unicornwear.options.RecyclerViewAdapter;
import com.bravalia.unicornwear.options.UwBaseWearableActivity;

import java.util.ArrayList;
import java.util.List;

public class AmbientModeActivity extends UwBaseWearableActivity {
    /**
     * Read by putValue during a save, so saveDateVisibilityMode must assign it before calling
     * updateSharedPreferences.
     */
    private DateVisibilityMode dateVisibilityMode;

    /**
     * Looks up the active clock style first, then the visibility mode stored for that style.
     */
    protected DateVisibilityMode determineCurrentValue() {
        ClockStyle clockStyle = Utils.getCurrentClockStyle(getBaseContext());
        DateVisibilityMode currentDateVisMode =  Utils.getCurrentDateVisModeByClockStyle(getBaseContext(), clockStyle);
        return currentDateVisMode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multistate);
        RecyclerView recyclerView = (WearableRecyclerView) findViewById(R.id.recycler_launcher_view);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        dateVisibilityMode = determineCurrentValue();
        List<OptionItem> optionItems = new ArrayList<>();
        // Exactly one option is marked selected when the stored mode is one of the three; if it
        // matches none, nothing is highlighted.
        addOptions(optionItems, dateVisibilityMode);
        RecyclerViewAdapter recyclerViewAdapter = new RecyclerViewAdapter(this, optionItems);
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerViewAdapter.setOnOptionItemClickListener(item -> {
            // Switches on the string resource id of the tapped option; an unknown id saves
            // nothing, but the activity still closes.
            switch(item.optionName) {
                case R.string.ambient_mode_off:
                    saveDateVisibilityMode(DateVisibilityMode.OFF);
                    break;
                case R.string.on:
                    saveDateVisibilityMode(DateVisibilityMode.ON);
                    break;
                case R.string.ambient_only:
                    saveDateVisibilityMode(DateVisibilityMode.AMBIENTONLY);
                    break;
                default:
                    break;
            }
            // The no-argument Handler uses the looper of the UI thread the click runs on, so
            // finish() runs there 400 ms later.
            new Handler().postDelayed(this::finish, 400);
        });
    }

    @Override
    protected void putValue(SharedPreferences.Editor prefsEditor, String key) {
        // Stores the enum name, for example "AMBIENTONLY", under the style-specific key that the
        // base class supplies.
        prefsEditor.putString(key, dateVisibilityMode.name());
    }

    private void addOptions(List<OptionItem> optionItems, DateVisibilityMode dateVisibilityMode) {
        optionItems.add(new OptionItem(
                R.string.ambient_mode_off, dateVisibilityMode == DateVisibilityMode.OFF));
        optionItems.add(new OptionItem(
                R.string.on, dateVisibilityMode == DateVisibilityMode.ON));
        optionItems.add(new OptionItem(
                R.string.ambient_only, dateVisibilityMode == DateVisibilityMode.AMBIENTONLY));
    }

    /**
     * Example: tapping "on" with no stored clock style sets the field to ON; the base class writes
     * "ON" under the key for UNICORN and sends DATE_VISIBILITY_CMD + "/UNICORN/ON".
     */
    private void saveDateVisibilityMode(DateVisibilityMode mode) {
        dateVisibilityMode = mode;
        updateSharedPreferences(CommandMsgs.DATE_VISIBILITY_CMD,
                CommonDefs.DATE_VISIBILITY, mode.name());
    }

}
