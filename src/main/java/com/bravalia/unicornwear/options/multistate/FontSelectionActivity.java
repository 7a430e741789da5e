/*
 * Shows three fonts chosen by the current clock style and stores the one the user taps. onCreate
 * builds the FontName list for that style. populateOptions turns it into parallel optionItems and
 * fontSelectors lists for FontRecyclerViewAdapter, checking the entry equal to
 * determineCurrentValue. A tap is matched back to its FontName by string resource and saved
 * through saveSelectedFont, then the activity closes shortly after. putValue is the base-class
 * hook that writes selectedFont.
 */
package com.bravalia.unicornwear.options.multistate;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.wear.widget.WearableRecyclerView;

import com.bravalia.unicornwear.CommandMsgs;
import com.bravalia.unicornwear.CommonDefs;
import com.bravalia.unicornwear.FontName;
import com.bravalia.unicornwear.R;
import com.bravalia.unicornwear.Utils;
import com.bravalia.unicornwear.common.model.UnicornWearModel.Clock;
import com.bravalia.unicornwear.common.model.UnicornWearModel.Font;
import com.bravalia.unicornwear.options.OptionItem;
import com.bravalia.unicornwear.options.RecyclerViewAdapter;
import com.bravalia.unicornwear.options.UwBaseWearableActivity;

import java.util.ArrayList;
import java.util.List;

public class FontSelectionActivity extends UwBaseWearableActivity {

    /**
     * Parallel to fontSelectors: index i of both lists describes the same font, because
     * populateOptions fills them together.
     */
    private List<OptionItem> optionItems = new ArrayList<>();
    private List<Font.FontSelector> fontSelectors = new ArrayList<>();
    /**
     * Starting value only; onCreate replaces it with the first font of the current style's list,
     * and saveSelectedFont replaces it with the tapped one.
     */
    private Font.FontSelector selectedFont = Font.FontSelector.CATAMARAN;

    ArrayList<FontName> fontNames = new ArrayList<>();

    /**
     * Sets selectedFont before the update call so putValue sees the new choice; the value sent is
     * the lowercased enum name, e.g. KALAM becomes "kalam".
     */
    private void saveSelectedFont(Font.FontSelector fontSelector){
        selectedFont = fontSelector;
        updateSharedPreferences(
                CommandMsgs.FONT_SELECTED_CMD, CommonDefs.FONT_SELECTED_BASE, selectedFont.name().toLowerCase()
        );
    }

    /**
     * The result only decides which row starts checked.
     */
    protected Font.FontSelector determineCurrentValue() {
        Clock.ClockStyle currentClockStyle = Utils.getCurrentClockStyle(getBaseContext());
        return Utils.getCurrentFontByClockStyle(getBaseContext(), currentClockStyle);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_multistate);

        WearableRecyclerView wearableRecyclerView = findViewById(R.id.recycler_launcher_view);

        wearableRecyclerView.setHasFixedSize(true);
        wearableRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Each style gets three fonts, and selectedFont defaults to the first; a style without its
        // own case falls to the default set starting with CATAMARAN.
        Clock.ClockStyle currentClockStyle = Utils.getCurrentClockStyle(getBaseContext());
        switch (currentClockStyle) {
            case CUPID:
                fontNames.add(new FontName(R.string.font_one_cupid, Font.FontSelector.COURGETTE));
                fontNames.add(new FontName(R.string.font_two_cupid, Font.FontSelector.LAILA));
                fontNames.add(new FontName(R.string.font_three_cupid, Font.FontSelector.OLEOSCRIPT));
                selectedFont = Font.FontSelector.COURGETTE;
                break;
            case SANTA:
                fontNames.add(new FontName(R.string.font_one_santa, Font.FontSelector.SPICYRICE));
                fontNames.add(new FontName(R.string.font_two_santa, Font.FontSelector.ROZHAONE));
                fontNames.add(new FontName(R.string.font_three_santa, Font.FontSelector.GRANDHOTEL));
                selectedFont = Font.FontSelector.SPICYRICE;
                break;
            case BUNNY:
                fontNames.add(new FontName(R.string.font_one_bunny, Font.FontSelector.DELIUS_SWASHR));
                fontNames.add(new FontName(R.string.font_two_bunny, Font.FontSelector.RIBEYE));
                fontNames.add(new FontName(R.string.font_three_bunny, Font.FontSelector.SALSA));
                selectedFont = Font.FontSelector.DELIUS_SWASHR;
                break;
            case SURFER:
                fontNames.add(new FontName(R.string.surfs_up, Font.FontSelector.KALAM));
                fontNames.add(new FontName(R.string.hang_loose, Font.FontSelector.CARTER));
                fontNames.add(new FontName(R.string.cowabunga, Font.FontSelector.BANGERS));
                selectedFont = Font.FontSelector.KALAM;
                break;
            default:
                fontNames.add(new FontName(R.string.font_one_unicorn, Font.FontSelector.CATAMARAN));
                fontNames.add(new FontName(R.string.font_two_unicorn, Font.FontSelector.LILITAONE));
                fontNames.add(new FontName(R.string.font_three_unicorn, Font.FontSelector.CHICLE));
                selectedFont = Font.FontSelector.CATAMARAN;
                break;
        }

        // Must run after the switch because populateOptions reads fontNames; if the saved font is
        // not in this style's list, no row is checked.
        populateOptions(determineCurrentValue());

        RecyclerViewAdapter recyclerViewAdapter = new FontRecyclerViewAdapter(this, optionItems, fontSelectors);
        wearableRecyclerView.setAdapter(recyclerViewAdapter);
        // Resource ids are compared as ints, and the first matching FontName wins; a tap that
        // matches nothing neither saves nor closes the activity.
        recyclerViewAdapter.setOnOptionItemClickListener(item -> {
            for (FontName fontName : fontNames) {
                if (item.optionName == fontName.displayStringResource) {
                    saveSelectedFont(fontName.font);
                    // Handler() binds to the current thread's looper, so finish runs on the UI
                    // thread 400 ms after the save.
                    new Handler().postDelayed(this::finish, 400);
                    break;
                }
            }
        });
    }

    @Override
    protected void putValue(SharedPreferences.Editor editor, String optionCode) {
        editor.putString(optionCode, selectedFont.name().toLowerCase());
    }

    /**
     * Under CUPID with LAILA saved, this yields rows COURGETTE unchecked, LAILA checked and
     * OLEOSCRIPT unchecked, with fontSelectors in the same order.
     */
    private void populateOptions(Font.FontSelector currentFontSelector) {
        for (FontName fontName : fontNames) {
            optionItems.add(new OptionItem(fontName.displayStringResource, currentFontSelector == fontName.font));
            fontSelectors.add(fontName.font);
        }
    }
}
