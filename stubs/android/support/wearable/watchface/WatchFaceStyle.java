package android.support.wearable.watchface;
/*
 * Stand-in for the Wearable Support Library (not served by any registry; no Wear OS host exists
 * here). Only the members this project calls, plus what the host's part needs.
 */

import android.app.Service;

/** How the host shows system UI over the face. */
public class WatchFaceStyle {
    public static final int PEEK_MODE_SHORT = 1;
    public static final int BACKGROUND_VISIBILITY_INTERRUPTIVE = 0;

    private final boolean acceptsTapEvents;

    private WatchFaceStyle(boolean acceptsTapEvents) {
        this.acceptsTapEvents = acceptsTapEvents;
    }

    /** Host's part: whether taps go to the face. */
    public boolean getAcceptsTapEvents() {
        return acceptsTapEvents;
    }

    public static class Builder {
        private boolean acceptsTapEvents;

        public Builder(Service service) {
        }

        public Builder setCardPeekMode(int peekMode) {
            return this;
        }

        public Builder setBackgroundVisibility(int backgroundVisibility) {
            return this;
        }

        public Builder setShowSystemUiTime(boolean showSystemUiTime) {
            return this;
        }

        public Builder setAcceptsTapEvents(boolean acceptsTapEvents) {
            this.acceptsTapEvents = acceptsTapEvents;
            return this;
        }

        public WatchFaceStyle build() {
            return new WatchFaceStyle(acceptsTapEvents);
        }
    }
}
