/*
 * Stand-in for the Wearable Support Library (not served by any registry; no Wear OS host exists
 * here). Only the members this project calls, plus what the host's part needs.
 */
package android.support.wearable.complications;

import android.app.PendingIntent;

/** What a provider sends for one complication slot: its type, text and tap action. */
public class ComplicationData {
    public static final int TYPE_NOT_CONFIGURED = 1;
    public static final int TYPE_EMPTY = 2;
    public static final int TYPE_SHORT_TEXT = 3;
    public static final int TYPE_LONG_TEXT = 4;
    public static final int TYPE_RANGED_VALUE = 5;
    public static final int TYPE_ICON = 6;
    public static final int TYPE_SMALL_IMAGE = 7;
    public static final int TYPE_NO_PERMISSION = 10;

    private final int type;
    private final CharSequence text;
    private final PendingIntent tapAction;

    private ComplicationData(Builder builder) {
        type = builder.type;
        text = builder.text;
        tapAction = builder.tapAction;
    }

    public int getType() {
        return type;
    }

    /** The data carries no validity window, so it is always active. */
    public boolean isActive(long dateTimeMillis) {
        return true;
    }

    public PendingIntent getTapAction() {
        return tapAction;
    }

    /** The text to show, or null. */
    public CharSequence getText() {
        return text;
    }

    @Override
    public String toString() {
        return "ComplicationData{type=" + type + ", text=" + text + "}";
    }

    /** Host's part: the provider builds its data. */
    public static class Builder {
        private final int type;
        private CharSequence text;
        private PendingIntent tapAction;

        public Builder(int type) {
            this.type = type;
        }

        public Builder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder setTapAction(PendingIntent tapAction) {
            this.tapAction = tapAction;
            return this;
        }

        public ComplicationData build() {
            return new ComplicationData(this);
        }
    }
}
