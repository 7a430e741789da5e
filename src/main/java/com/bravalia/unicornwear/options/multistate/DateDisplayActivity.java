/*
 * Offers six date-format choices for the current clock style and highlights the one stored now. A
 * tap sets the dateFormat field and then calls the base class's updateSharedPreferences. That
 * method calls back putValue to write the field under a key for the clock style, sets the change
 * flag and sends the value to the phone. The activity finishes 400 ms after the tap.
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
import com.bravalia.unicornwear.common.model.UnicornWearModel.DateTime.DateFormat;
import com.bravalia.unicornwear.options.OptionItem;
import com.bravalia.unicornwear.options.RecyclerViewAdapter;
import com.bravalia.unicornwear.options.UwBaseWearableActivity;

import java.util.ArrayList;
import java.util.List;

public class DateDisplayActivity extends UwBaseWearableActivity {
    /**
     * Shared between saveDateFormat, which assigns it, and putValue, which the base class calls
     * during the save; the assignment has to come first or the previous format would be written.
     */
    private DateFormat dateFormat;

    /**
     * Resolves the clock style first, because each style keeps its own stored date format.
     */
    protected DateFormat determineCurrentValue() {
        ClockStyle clockStyle = Utils.getCurrentClockStyle(getBaseContext());
        DateFormat currentDateFormat =  Utils.getCurrentDateFormatByClockStyle(getBaseContext(), clockStyle);
        return currentDateFormat;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multistate);
        RecyclerView recyclerView = (WearableRecyclerView) findViewById(R.id.recycler_launcher_view);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        dateFormat = determineCurrentValue();
        List<OptionItem> optionItems = new ArrayList<>();
        // The list order set here is the display order. At most one item is selected, since each
        // check compares against a single enum value.
        addOptions(optionItems, dateFormat);
        RecyclerViewAdapter recyclerViewAdapter = new RecyclerViewAdapter(this, optionItems);
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerViewAdapter.setOnOptionItemClickListener(item -> {
            // Each case maps the tapped label's string id to the format it names; an id not listed
            // falls through to default, saves nothing and still closes after the delay.
            switch(item.optionName) {
                case R.string.date_display_date:
                    saveDateFormat(DateFormat.DATE);
                    break;
                case R.string.date_display_ampm:
                    saveDateFormat(DateFormat.AMPM);
                    break;
                case R.string.date_display_both:
                    saveDateFormat(DateFormat.BOTH);
                    break;
                case R.string.date_display_dotw_date:
                    saveDateFormat(DateFormat.DOTW_DATE);
                    break;
                case R.string.date_display_sec:
                    saveDateFormat(DateFormat.SECONDS);
                    break;
                case R.string.date_display_day:
                    saveDateFormat(DateFormat.DAYONLY);
                    break;
                default:
                    break;
            }
            // The delayed finish is posted on the UI thread's looper, where the click listener
            // runs.
            new Handler().postDelayed(this::finish, 400);
        });
    }

    @Override
    protected void putValue(SharedPreferences.Editor prefsEditor, String key) {
        // Writes the enum name, for example "DOTW_DATE", so the stored value is the constant's
        // name.
        prefsEditor.putString(key, dateFormat.name());
    }

    private void addOptions(List<OptionItem> optionItems, DateFormat dateFormat) {
        optionItems.add(new OptionItem(
                R.string.date_display_date, dateFormat == DateFormat.DATE));
        optionItems.add(new OptionItem(
                R.string.date_display_ampm, dateFormat == DateFormat.AMPM));
        optionItems.add(new OptionItem(
                R.string.date_display_both, dateFormat == DateFormat.BOTH));
        optionItems.add(new OptionItem(
                R.string.date_display_dotw_date, dateFormat == DateFormat.DOTW_DATE));
        optionItems.add(new OptionItem(
                R.string.date_display_sec, dateFormat == DateFormat.SECONDS));
        optionItems.add(new OptionItem(
                R.string.date_display_day, dateFormat == DateFormat.DAYONLY));
    }

    /**
     * Example: tapping the seconds option when the stored style is UNICORN sets SECONDS, stores
     * "SECONDS" under the key that Utils.getPrefKey builds from DATE_FORMAT and "UNICORN", and
     * sends DATE_FORMAT_CMD + "/UNICORN/SECONDS".
     */
    private void saveDateFormat(DateFormat format) {
        dateFormat = format;
        updateSharedPreferences(CommandMsgs.DATE_FORMAT_CMD, CommonDefs.DATE_FORMAT, format.name());
    }
}
