package com.bravalia.unicornwear.options;

/**
 * Clients listen to events to this class through this interface.
 */
public interface OnOptionItemClickListener {
    /**
     * Called before the adapter changes any row's selection state for the click.
     */
    void onItemClick(OptionItem item);
}
