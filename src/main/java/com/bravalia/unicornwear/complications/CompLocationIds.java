/*
 * Assigns each clock style one top and one bottom complication slot id, 0 to 7, and converts
 * between styles and ids. The per-style pairs serve drawing and tap checks for one face, and the
 * top and bottom lists group slots by position across styles. getAllIds builds an array indexed by
 * id, so ids must stay dense from zero. The lookups fall back to the unicorn slots for any style
 * outside the four handled, and getClockStyleFromId does the same for unknown ids.
 */
package com.bravalia.unicornwear.complications;

import com.bravalia.unicornwear.common.model.UnicornWearModel;

import java.util.Arrays;
import java.util.List;

public enum CompLocationIds {
    UNICORN_TOP(0),
    UNICORN_BOTTOM(1),
    SANTA_TOP(2),
    SANTA_BOTTOM(3),
    CUPID_TOP(4),
    CUPID_BOTTOM(5),
    BUNNY_TOP(6),
    BUNNY_BOTTOM(7);


    /**
     * Static fields of an enum are initialised after its constants exist, so getId() is usable
     * here. getValues returns these arrays themselves, so a caller that writes into the result
     * changes the table for every later caller.
     */
    private static int[] unicornIds = new int[] {
            UNICORN_TOP.getId(),
            UNICORN_BOTTOM.getId()
    };

    private static int[] santaIds = new int[] {
            SANTA_TOP.getId(),
            SANTA_BOTTOM.getId()
    };

    private static int[] cupidIds = new int[] {
            CUPID_TOP.getId(),
            CUPID_BOTTOM.getId()
    };

    private static int[] bunnyIds = new int[] {
            BUNNY_TOP.getId(),
            BUNNY_BOTTOM.getId()
    };

    /**
     * Arrays.asList gives a fixed-size list, and getAllTopIds hands out this same public instance.
     */
    public static List<Integer> topIds = Arrays.asList(
            UNICORN_TOP.getId(),
            SANTA_TOP.getId(),
            CUPID_TOP.getId(),
            BUNNY_TOP.getId()
    );

    public static List<Integer> bottomIds = Arrays.asList(
            UNICORN_BOTTOM.getId(),
            SANTA_BOTTOM.getId(),
            CUPID_BOTTOM.getId(),
            BUNNY_BOTTOM.getId()
    );

    private final int id;

    CompLocationIds(int id) {
        this.id = id;
    }

    public static List<Integer> getAllBottomIds() {
        return bottomIds;
    }

    /**
     * Each constant is written at the index equal to its own id, e.g. BUNNY_BOTTOM(7) lands in
     * ids[7]. Ids must therefore be unique and within 0 to length-1: a gap leaves a 0 in the array
     * and an id of 8 or more throws ArrayIndexOutOfBoundsException.
     */
    public static int[] getAllIds() {
        int[] ids = new int[values().length];

        for (CompLocationIds id : values()) {
            ids[id.getId()] = id.getId();
        }
        return ids;
    }

    public static List<Integer> getAllTopIds() {
        return topIds;
    }

    /**
     * Scans the style's pair for the id isBottom accepts, e.g. SANTA gives {2, 3}, and 2 fails
     * while 3 passes, so it returns 3. It returns -1 only if getValues and isBottom disagree.
     */
    public static int getBottomId(UnicornWearModel.Clock.ClockStyle style) {
        int[] ids = getValues(style);
        for (int id : ids) {
            if (isBottom(style, id)) {
                return id;
            }
        }
        return -1;
    }

    /**
     * Any id outside 0 to 7, including -1, maps to UNICORN.
     */
    public static UnicornWearModel.Clock.ClockStyle getClockStyleFromId(int id) {
        if (id == UNICORN_TOP.getId() || id == UNICORN_BOTTOM.getId()) {
            return UnicornWearModel.Clock.ClockStyle.UNICORN;
        }
        if (id == SANTA_TOP.getId() || id == SANTA_BOTTOM.getId()) {
            return UnicornWearModel.Clock.ClockStyle.SANTA;
        }
        if (id == CUPID_TOP.getId() || id == CUPID_BOTTOM.getId()) {
            return UnicornWearModel.Clock.ClockStyle.CUPID;
        }
        if (id == BUNNY_TOP.getId() || id == BUNNY_BOTTOM.getId()) {
            return UnicornWearModel.Clock.ClockStyle.BUNNY;
        }

        return UnicornWearModel.Clock.ClockStyle.UNICORN;
    }

    public static int getTopId(UnicornWearModel.Clock.ClockStyle style) {
        int[] ids = getValues(style);
        for (int id : ids) {
            if (isTop(style, id)) {
                return id;
            }
        }
        return -1;
    }

    /**
     * A null style makes the switch throw NullPointerException. Styles other than the four cases
     * get the unicorn pair.
     */
    public static int[] getValues(UnicornWearModel.Clock.ClockStyle style) {
        switch (style) {
            case UNICORN:
                return unicornIds;
            case SANTA:
                return santaIds;
            case CUPID:
                return cupidIds;
            case BUNNY:
                return bunnyIds;
            default:
                return unicornIds;
        }
    }

    /**
     * The switch has no default, so styles beyond the four fall through to the unicorn bottom
     * check below. isTop follows the same pattern for top ids.
     */
    public static boolean isBottom(UnicornWearModel.Clock.ClockStyle style, int id) {
        switch (style) {
            case UNICORN:
                return id == UNICORN_BOTTOM.getId();
            case SANTA:
                return id == SANTA_BOTTOM.getId();
            case CUPID:
                return id == CUPID_BOTTOM.getId();
            case BUNNY:
                return id == BUNNY_BOTTOM.getId();
        }

        return id == UNICORN_BOTTOM.getId();
    }

    public static boolean isTop(UnicornWearModel.Clock.ClockStyle style, int id) {
        switch (style) {
            case UNICORN:
                return id == UNICORN_TOP.getId();
            case SANTA:
                return id == SANTA_TOP.getId();
            case CUPID:
                return id == CUPID_TOP.getId();
            case BUNNY:
                return id == BUNNY_TOP.getId();
        }

        return id == UNICORN_TOP.getId();
    }

    public int getId() {
        return id;
    }


}
