package com.bravalia.unicornwear.options;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravalia.unicornwear.R;

/**
 * Displays all views for a row in the recycler view.
 */
public class CustomViewHolder extends RecyclerView.ViewHolder {

    public TextView optionName;

    public CustomViewHolder(View itemView) {
        super(itemView);

        // Looked up once here, so rebinding a recycled row skips the view search.
        optionName = itemView.findViewById(R.id.option_name);

    }
}
