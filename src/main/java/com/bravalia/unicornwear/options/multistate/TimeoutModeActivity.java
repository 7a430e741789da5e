/*
 * Lets the user pick one of four screen timeouts for the current clock style. onCreate reads the
 * stored timeout and builds four OptionItem rows with that one checked, then hands them to a plain
 * RecyclerViewAdapter. A tap maps the row's string resource to a Clock.Timeout, saves it through
 * the base update and closes the activity. The chosen value stays in the timeout field, which
 * putValue writes as its number.
 */
package com.bravalia.unicornwear.options.multistate;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.wear.widget.WearableRecyclerView;

import com.bravalia.unicornwear.CommandMsgs;
import com.bravalia.unicornwear.CommonDefs;
import com.bravalia.unicornwear.R;
import com.bravalia.unicornwear.Utils;
import com.bravalia.unicornwear.common.model.UnicornWearModel.Clock;
import com.bravalia.unicornwear.options.OptionItem;
import com.bravalia.unicornwear.options.RecyclerViewAdapter;
import com.bravalia.unicornwear.options.UwBaseWearableActivity;

import java.util.ArrayList;
import java.util.List;

public class TimeoutModeActivity extends UwBaseWearableActivity {

    /**
     * Holds the stored timeout from onCreate, then the last tapped one; putValue reads it.
     */
    private Clock.Timeout timeout;

    protected Clock.Timeout determineCurrentValue() {
        Clock.ClockStyle currentClockStyle = Utils.getCurrentClockStyle(getBaseContext());
        return Utils.getCurrentTimeoutByClockStyle(getBaseContext(), currentClockStyle);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_multistate);

        WearableRecyclerView wearableRecyclerView = findViewById(R.id.recycler_launcher_view);

        wearableRecyclerView.setHasFixedSize(true);
        wearableRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        timeout = determineCurrentValue();

        ArrayList<OptionItem> optionItems = new ArrayList<>();
        addOptions(optionItems, timeout);

        RecyclerViewAdapter recyclerViewAdapter = new RecyclerViewAdapter(TimeoutModeActivity.this, optionItems);
        wearableRecyclerView.setAdapter(recyclerViewAdapter);
        // A row whose string matches no case saves nothing, but the activity still closes after
        // 400 ms.
        recyclerViewAdapter.setOnOptionItemClickListener(item -> {
            switch (item.optionName) {
                case R.string.secs10:
                    saveTimeout(Clock.Timeout.TEN_SECS);
                    break;
                case R.string.secs15:
                    saveTimeout(Clock.Timeout.FIFTEEN_SECS);
                    break;
                case R.string.secs20:
                    saveTimeout(Clock.Timeout.TWENTY_SECS);
                    break;
                case R.string.secs5:
                    saveTimeout(Clock.Timeout.FIVE_SECS);
                    break;
            }
            new Handler().postDelayed(this::finish, 400);
        });
    }

    @Override
    protected void putValue(SharedPreferences.Editor editor, String optionCode) {
        // Stores the enum's number, while saveTimeout sends the enum name, such as FIVE_SECS.
        editor.putInt(optionCode, timeout.getNumber());
    }

    /**
     * Rows appear shortest first, 5 to 20 seconds; if currentTimeout equals none of them, no row
     * is checked.
     */
    private void addOptions(List<OptionItem> optionItems, Clock.Timeout currentTimeout) {
        optionItems.add(new OptionItem(R.string.secs5, currentTimeout == Clock.Timeout.FIVE_SECS));
        optionItems.add(new OptionItem(R.string.secs10, currentTimeout == Clock.Timeout.TEN_SECS));
        optionItems.add(new OptionItem(R.string.secs15, currentTimeout == Clock.Timeout.FIFTEEN_SECS));
        optionItems.add(new OptionItem(R.string.secs20, currentTimeout == Clock.Timeout.TWENTY_SECS));
    }

    /**
     * Sets the field before the update call so putValue reflects the new choice.
     */
    private void saveTimeout(Clock.Timeout timeoutNewMode) {
        timeout = timeoutNewMode;
        updateSharedPreferences(
                CommandMsgs.SET_ACTIVE_TIMEOUT_CMD, CommonDefs.SET_ACTIVE_TIMEOUT, timeout.name()
        );
    }
}
