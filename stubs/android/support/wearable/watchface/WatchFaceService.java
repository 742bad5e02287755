/*
 * Stand-in for the Wear watch-face framework's WatchFaceService, which no registry here serves.
 * It keeps what the watch's system tells an engine (ambient mode, visibility), with only the
 * members that the watch face calls.
 */
package android.support.wearable.watchface;

import android.app.NotificationManager;
import android.service.wallpaper.WallpaperService;

public abstract class WatchFaceService extends WallpaperService {
    public static final int INTERRUPTION_FILTER_NONE = NotificationManager.INTERRUPTION_FILTER_NONE;

    public class Engine extends WallpaperService.Engine {
        private boolean inAmbientMode;
        private boolean visible;

        public void onAmbientModeChanged(boolean inAmbientMode) {
            this.inAmbientMode = inAmbientMode;
        }

        public final boolean isInAmbientMode() {
            return inAmbientMode;
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
        }

        @Override
        public boolean isVisible() {
            return visible;
        }

        public void onTimeTick() {
        }

        public void onInterruptionFilterChanged(int interruptionFilter) {
        }

        /** The system UI that would honour the style is not here. */
        public void setWatchFaceStyle(WatchFaceStyle watchFaceStyle) {
        }
    }
}
