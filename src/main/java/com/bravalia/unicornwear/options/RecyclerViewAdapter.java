package com.bravalia.unicornwear.options;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bravalia.unicornwear.R;

import java.util.List;

/**
 * Used to display views in the screen.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<CustomViewHolder> {

    /**
     * The context to account for the main app UI (activity or fragment).
     */
    protected Context context;

    /**
     * The list of items to be displayed in the UI.
     */
    protected List<OptionItem> optionItemList;

    /**
     * User passes an implementation at instantiation.
     */
    protected OnOptionItemClickListener onOptionItemClickListener;

    /**
     * The current selected item.
     */
    protected OptionItem selectedValue;

    /**
     * Whether clicking on the items should trigger a selected state.
     */
    protected boolean showSelectedItem = true;

    /**
     * The position in the list of the current selected item.
     */
    protected int selectedPosition;

    public RecyclerViewAdapter(Context ctx, List<OptionItem> list) {
        context = ctx;
        optionItemList = list;
        // A preselected item is known before its row is bound, so the first click clears it even
        // when that row has not been on screen.
        for (int i = 0; list != null && i < list.size(); i++) {
            if (list.get(i) != null && list.get(i).isSelected) {
                selectedValue = list.get(i);
                selectedPosition = i;
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of failing.
        return optionItemList != null ? optionItemList.size() : 0;
    }

    public OnOptionItemClickListener getOnOptionItemClickListener() {
        return onOptionItemClickListener;
    }

    /**
     * Clears every item's flag and the remembered selection, skipping null entries;
     * selectedPosition keeps its old value.
     */
    public void reset() {
        for (int i = 0; i < optionItemList.size(); i++) {
            OptionItem item = optionItemList.get(i);
            if (item != null) {
                item.isSelected = false;
            }
        }
        selectedValue = null;
        notifyDataSetChanged();
    }

    public void setOnOptionItemClickListener(OnOptionItemClickListener onOptionItemClickListener) {
        this.onOptionItemClickListener = onOptionItemClickListener;
    }

    public void setShowSelectedItem(boolean showSelectedItem) {
        this.showSelectedItem = showSelectedItem;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder view, final int pos) {
        final OptionItem item = this.optionItemList.get(pos);
        // optionName is a resource id, so it must name an existing string.
        view.optionName.setText(context.getString(item.optionName));

        if (item.isSelected) {
            view.optionName.setBackgroundResource(R.drawable.button_pride_selector);
            // Selection is learned while binding; if several items are flagged, the last one bound
            // wins.
            selectedValue = item;
            selectedPosition = pos;
        } else {
            view.optionName.setBackgroundResource(R.drawable.button_gray_selector);
        }

        // The listener runs first and must be set before any row is clicked, since it is called
        // without a null check.
        view.optionName.setOnClickListener(view1 -> {
            // notify the listener of the click on this item.
            onOptionItemClickListener.onItemClick(item);

            // The previous highlight is cleared through the position recorded when the adapter
            // was built or the row was last bound.
            if (selectedValue != null) {
                selectedValue.isSelected = false;
                notifyItemChanged(selectedPosition);
            }

            // With showSelectedItem off, a click still clears the old highlight but marks nothing
            // new.
            if (showSelectedItem) {
                item.isSelected = true;
                notifyItemChanged(pos);
            }
        });
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.option_item, parent, false);
        return new CustomViewHolder(layoutView);
    }

}
