/*
 * Lets the user pick a date display size (small, medium or large) from a list that marks the
 * stored size. The activity extends WearableActivity directly, not the shared base class, so the
 * size is stored under one fixed key for every clock style. A tap rebuilds the list with the new
 * selection, writes the size and the change flag, sends "datesize/<NAME>" to the phone and closes
 * immediately. The recycler view and the item list are fields so that the tap handler can rebuild
 * the list after onCreate.
 */
package com.bravalia.unicornwear.options.multistate;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.wearable.activity.WearableActivity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.wear.widget.WearableRecyclerView;

import com.bravalia.comms.PhoneMessageSenderHelper;
import com.bravalia.unicornwear.CommonDefs;
import com.bravalia.unicornwear.R;
import com.bravalia.unicornwear.common.model.UnicornWearModel.DateTime.DateDisplaySize;
import com.bravalia.unicornwear.config.EnumMapper;
import com.bravalia.unicornwear.options.OnOptionItemClickListener;
import com.bravalia.unicornwear.options.OptionItem;
import com.bravalia.unicornwear.options.RecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class DisplaySizeActivity extends WearableActivity {
    private WearableRecyclerView recyclerView;
    private List<OptionItem> optionItems;

    protected DateDisplaySize determineCurrentValue() {
        SharedPreferences prefs =
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        // A null default is passed on to EnumMapper when the key was never written. If the mapped
        // result is none of the three sizes, no option is highlighted.
        String valueStr = prefs.getString(CommonDefs.DATE_DISPLAY_SIZE, null);
        DateDisplaySize result =
                (DateDisplaySize) EnumMapper.getValue(CommonDefs.DATE_DISPLAY_SIZE, valueStr);
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multistate);
        recyclerView = (WearableRecyclerView) findViewById(R.id.recycler_launcher_view);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        DateDisplaySize dateDisplaySize = determineCurrentValue();
        optionItems = new ArrayList<>();
        addSizeOptions(optionItems, dateDisplaySize);
        RecyclerViewAdapter recyclerViewAdapter = new RecyclerViewAdapter(this, optionItems);
        recyclerView.setAdapter(recyclerViewAdapter);
        // Every listed case saves and then calls finish() at once, with no delay; an unknown id
        // does neither, and the screen stays open.
        recyclerViewAdapter.setOnOptionItemClickListener(new OnOptionItemClickListener() {
            @Override
            public void onItemClick(OptionItem item) {
                switch(item.optionName) {
                    case R.string.display_size_small:
                        setDisplaySize(DateDisplaySize.SMALL);
                        finish();
                        break;
                    case R.string.display_size_med:
                        setDisplaySize(DateDisplaySize.MED);
                        finish();
                        break;
                    case R.string.display_size_large:
                        setDisplaySize(DateDisplaySize.LARGE);
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Writes the size under the global DATE_DISPLAY_SIZE key, not under a key built from the clock
     * style. Example: LARGE stores "LARGE" and sends "datesize/LARGE".
     */
    protected void updateSharedPreferences(DateDisplaySize displaySize) {
        SharedPreferences prefs = DisplaySizeActivity.this.getSharedPreferences(
                getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString(CommonDefs.DATE_DISPLAY_SIZE, displaySize.name());
        prefsEditor.putBoolean(CommonDefs.CHANGE_OCCURRED, true);
        // apply() makes the values visible to readers of these preferences at once and writes them
        // to disk in the background.
        prefsEditor.apply();
        String nodeMessage = "datesize/" + displaySize.name();
        PhoneMessageSenderHelper.sendMessageToPhone(this.getBaseContext(), nodeMessage);
    }

    /**
     * Clears and refills the same list instance with the new size selected, sets a fresh adapter
     * on it and only then persists and sends the value.
     */
    private void setDisplaySize(DateDisplaySize dateDisplaySize) {
        optionItems.clear();
        addSizeOptions(optionItems, dateDisplaySize);
        RecyclerViewAdapter recyclerViewAdapter = new RecyclerViewAdapter(this, optionItems);
        recyclerView.setAdapter(recyclerViewAdapter);
        updateSharedPreferences(dateDisplaySize);
    }

    /**
     * Adds the items in display order small, medium, large; the flag on each is true only for the
     * size that matches.
     */
    private void addSizeOptions(List<OptionItem> optionItems, DateDisplaySize dateDisplaySize) {
        optionItems.add(new OptionItem(
                R.string.display_size_small, dateDisplaySize == DateDisplaySize.SMALL));
        optionItems.add(new OptionItem(
                R.string.display_size_med, dateDisplaySize == DateDisplaySize.MED));
        optionItems.add(new OptionItem(
                R.string.display_size_large, dateDisplaySize == DateDisplaySize.LARGE));
    }
}
