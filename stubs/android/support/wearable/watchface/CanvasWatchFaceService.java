/*
 * Stand-in for the Wear watch-face framework's CanvasWatchFaceService, which no registry here
 * serves: invalidate() schedules one draw on the main looper, which locks the surface's canvas,
 * calls onDraw and posts the canvas.
 */
package android.support.wearable.watchface;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

public abstract class CanvasWatchFaceService extends WatchFaceService {

    public class Engine extends WatchFaceService.Engine {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Runnable drawFrame = this::drawFrame;
        private SurfaceHolder holder;

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            this.holder = holder;
        }

        @Override
        public void onDestroy() {
            handler.removeCallbacks(drawFrame);
            super.onDestroy();
        }

        /** Asks for one draw; calls made before it runs give that one draw. */
        public void invalidate() {
            if (!handler.hasCallbacks(drawFrame)) {
                handler.post(drawFrame);
            }
        }

        public void onDraw(Canvas canvas, Rect bounds) {
        }

        private void drawFrame() {
            Canvas canvas = holder.lockCanvas();
            if (canvas == null) {
                return;
            }
            try {
                onDraw(canvas, holder.getSurfaceFrame());
            } finally {
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }
}
