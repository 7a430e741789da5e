package com.bravalia.unicornwear;

import android.view.View;

import com.bravalia.unicornwear.common.model.UnicornWearModel.Clock.ClockStyle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * How each clock style looks and sells on the phone: its store item, analytics id, name, picture,
 * font and button colour, in the selector's pager order. A page binds its lock and stroke views
 * here, so the adapter can show and hide them later.
 */
public final class ClockStyleTheme {

    /** Every theme by style, in pager order. */
    public static final Map<ClockStyle, ClockStyleTheme> themes;

    static {
        Map<ClockStyle, ClockStyleTheme> map = new LinkedHashMap<>();
        add(map, new ClockStyleTheme(ClockStyle.UNICORN, "unicorn", "Unicorn", R.drawable.unicorn_for_selection,
                R.font.catamaran, R.drawable.button_selector, 0.5f));
        add(map, new ClockStyleTheme(ClockStyle.SANTA, "santa", "Santa", R.drawable.santa_for_selection,
                R.font.spicyrice, R.drawable.button_selector_red, 0.5f));
        add(map, new ClockStyleTheme(ClockStyle.CUPID, "cupid", "Cupid", R.drawable.cupid_for_selection,
                R.font.courgette, R.drawable.button_selector_cupid, 0.5f));
        add(map, new ClockStyleTheme(ClockStyle.BUNNY, "bunny", "Bunny", R.drawable.bunny_for_selection,
                R.font.delius_swashr, R.drawable.button_selector_bunny, 0.5f));
        add(map, new ClockStyleTheme(ClockStyle.SURFER, "surfer", "Surfer", R.drawable.surfer_for_selection,
                R.font.kalam, R.drawable.button_selector_orange, 0.5f));
        themes = Collections.unmodifiableMap(map);
    }

    public final ClockStyle style;
    /** The store item that unlocks the style. */
    public final String iapKey;
    public final String analyticsId;
    public final String description;
    public final int iconRes;
    public final int fontResId;
    public final int buttonBackground;
    /** Bottom padding of the page's name, in lines of its font. */
    public final float paddingScale;
    public View lockView;
    public View strokeView;

    private ClockStyleTheme(ClockStyle style, String analyticsId, String description, int iconRes,
                            int fontResId, int buttonBackground, float paddingScale) {
        this.style = style;
        this.iapKey = CommonDefs.skuByClockStyle.get(style);
        this.analyticsId = analyticsId;
        this.description = description;
        this.iconRes = iconRes;
        this.fontResId = fontResId;
        this.buttonBackground = buttonBackground;
        this.paddingScale = paddingScale;
    }

    private static void add(Map<ClockStyle, ClockStyleTheme> map, ClockStyleTheme theme) {
        map.put(theme.style, theme);
    }

    /** The theme on a pager page. */
    public static ClockStyleTheme fromPosition(int position) {
        List<ClockStyleTheme> ordered = new ArrayList<>(themes.values());
        return ordered.get(position);
    }

    public void bindLockView(View lockView) {
        this.lockView = lockView;
    }

    public void bindStrokeView(View strokeView) {
        this.strokeView = strokeView;
    }
}
