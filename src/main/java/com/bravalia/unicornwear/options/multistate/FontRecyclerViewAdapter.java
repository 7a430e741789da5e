/*
 * Shows each option label in its own font. fontSelectors is read by the same position as
 * optionItemList, so both lists must have the same length and order. Binding a row records the
 * selected item and position in inherited fields. A tap notifies the listener, unmarks the
 * previous selection and redraws both the old and the new rows.
 */
package com.bravalia.unicornwear.options.multistate;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.bravalia.unicornwear.CommonDefs;
import com.bravalia.unicornwear.R;
import com.bravalia.unicornwear.common.model.UnicornWearModel.Font.FontSelector;
import com.bravalia.unicornwear.options.CustomViewHolder;
import com.bravalia.unicornwear.options.OptionItem;
import com.bravalia.unicornwear.options.RecyclerViewAdapter;

import java.util.List;

public class FontRecyclerViewAdapter extends RecyclerViewAdapter {
    private List<FontSelector> fontSelectors;

    public FontRecyclerViewAdapter(Context context, List<OptionItem> optionItemList, List<FontSelector> fontSelectors) {
        super(context, optionItemList);
        this.fontSelectors = fontSelectors;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, final int position) {
        final OptionItem item = optionItemList.get(position);
        holder.optionName.setText(context.getString(item.optionName));
        // Indexed by the adapter position, so a fontSelectors list shorter than the item list
        // throws here.
        FontSelector fs = this.fontSelectors.get(position);
        Integer id = CommonDefs.fontIdByFontEnum.get(fs);
        // A selector with no entry in the font map leaves the label's typeface unchanged.
        if (id != null) {
            Typeface typeface = ResourcesCompat.getFont(context, id);
            holder.optionName.setTypeface(typeface);
        }

        // The row that binds as selected becomes the one a later tap unmarks.
        if (item.isSelected) {
            holder.optionName.setBackgroundResource(R.drawable.button_pride_selector);
            selectedValue = item;
            selectedPosition = position;
        } else {
            holder.optionName.setBackgroundResource(R.drawable.button_gray_selector);
        }

        View.OnClickListener onClickListener = v -> {
            // The listener is told about the tap before the selection flags change;
            // notifyItemChanged then binds both rows again so their backgrounds show the new
            // state.
            onOptionItemClickListener.onItemClick(item);
            if (selectedValue != null) {
                selectedValue.isSelected = false;
                notifyItemChanged(selectedPosition);
            }
            item.isSelected = true;
            notifyItemChanged(position);
        };

        holder.optionName.setOnClickListener(onClickListener);
    }
}
