/*
 * Stand-in for the Wear watch-face framework's WatchFaceStyle, which no registry here serves:
 * it holds what the builder is given, for a system UI that is not here.
 */
package android.support.wearable.watchface;

import android.app.Service;

public class WatchFaceStyle {
    public static final int PEEK_MODE_SHORT = 1;
    public static final int BACKGROUND_VISIBILITY_INTERRUPTIVE = 0;
    public static final int PROTECT_STATUS_BAR = 1;
    public static final int PROTECT_HOTWORD_INDICATOR = 2;

    private final int cardPeekMode;
    private final int backgroundVisibility;
    private final int viewProtection;

    private WatchFaceStyle(int cardPeekMode, int backgroundVisibility, int viewProtection) {
        this.cardPeekMode = cardPeekMode;
        this.backgroundVisibility = backgroundVisibility;
        this.viewProtection = viewProtection;
    }

    public static class Builder {
        private int cardPeekMode;
        private int backgroundVisibility;
        private int viewProtection;

        public Builder(Service service) {
        }

        public Builder setCardPeekMode(int cardPeekMode) {
            this.cardPeekMode = cardPeekMode;
            return this;
        }

        public Builder setBackgroundVisibility(int backgroundVisibility) {
            this.backgroundVisibility = backgroundVisibility;
            return this;
        }

        public Builder setViewProtection(int viewProtection) {
            this.viewProtection = viewProtection;
            return this;
        }

        public WatchFaceStyle build() {
            return new WatchFaceStyle(cardPeekMode, backgroundVisibility, viewProtection);
        }
    }
}
