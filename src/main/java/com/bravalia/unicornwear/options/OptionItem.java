package com.bravalia.unicornwear.options;

/**
 * Wraps the values for each row in the option list.
 */
public class OptionItem {

    /**
     * A string resource id, not text; the adapter resolves it with getString.
     */
    public int optionName;
    public boolean isSelected = false;

    public OptionItem(int optionName) {
        this.optionName = optionName;
    }

    public OptionItem(int optionName, boolean isSelected) {
        this.optionName = optionName;
        this.isSelected = isSelected;
    }
}
