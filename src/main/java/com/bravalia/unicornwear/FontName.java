/*
 * Pairs an int display string resource id with a font selector in two public final fields set once
 * by the constructor.
 */
package com.bravalia.unicornwear;

import com.bravalia.unicornwear.common.model.UnicornWearModel;

public class FontName {

    public final int displayStringResource;
    public final UnicornWearModel.Font.FontSelector font;

    public FontName(int displayStringResource, UnicornWearModel.Font.FontSelector font) {
        this.displayStringResource = displayStringResource;
        this.font = font;
    }

}
