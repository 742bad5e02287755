package com.alridex.pristine.watchface;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.view.WindowInsets;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * The start: does the watch's part for TimeLordBlackService and no more. It binds the service,
 * gives its engine a screen, a shape and visibility, sends the inputs, runs the watch for a few
 * seconds and writes the last frame to target/watchface.png.
 *
 * <pre>mvn -q test -Dtest=RunWatchFace [-Dsize=320] [-Dround=true] [-Dtime=2026-12-16T10:09:30]
 *     [-Dzone=Asia/Tokyo] [-Dbattery=85] [-Dcolor=#1293cc] [-Dambient=true] [-Dfilter=3]</pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunWatchFace {

    /** The watch's screen: a surface backed by a bitmap, counting the frames posted to it. */
    static class Screen extends ShadowSurfaceView.FakeSurfaceHolder {
        final Bitmap bitmap;
        int frames;

        Screen(int size) {
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        @Override
        public Canvas lockCanvas() {
            return new Canvas(bitmap);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            frames++;
        }

        @Override
        public Rect getSurfaceFrame() {
            return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Binds the watch face, hands its engine the screen and its shape, and makes it visible. */
    static CanvasWatchFaceService.Engine start(Screen screen, boolean round) {
        CanvasWatchFaceService.Engine engine = (CanvasWatchFaceService.Engine)
                Robolectric.setupService(TimeLordBlackService.class).onCreateEngine();
        engine.onCreate(screen);
        engine.onApplyWindowInsets(new WindowInsets.Builder().setRound(round).build());
        engine.onVisibilityChanged(true);
        return engine;
    }

    /** Sets the watch's clock, which framework code such as Time.setToNow reads. */
    static void setClock(LocalDateTime time) {
        SystemClock.setCurrentTimeMillis(time.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
    }

    static void setBattery(int level) {
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level));
    }

    /** Moves the watch to another time zone, as the system does: its default, then the broadcast. */
    static void setZone(String zone) {
        TimeZone.setDefault(TimeZone.getTimeZone(zone));
        app().sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED).putExtra("time-zone", zone));
    }

    /** Puts a config data item into the data layer, as the phone's side would. */
    static void putConfig(String path, String key, int value) {
        GoogleApiClient phone = new GoogleApiClient.Builder(app()).addApi(Wearable.API).build();
        phone.connect();
        PutDataMapRequest request = PutDataMapRequest.create(path);
        request.getDataMap().putInt(key, value);
        Wearable.DataApi.putDataItem(phone, request.asPutDataRequest());
    }

    /** Runs the watch for this many seconds of its time. */
    static void runFor(long seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    @Test
    public void run() throws Exception {
        String time = System.getProperty("time");
        setClock(time == null ? LocalDateTime.now() : LocalDateTime.parse(time));
        if (System.getProperty("battery") != null) {
            setBattery(Integer.getInteger("battery"));
        }
        Screen screen = new Screen(Integer.getInteger("size", 320));
        CanvasWatchFaceService.Engine engine =
                start(screen, !"false".equals(System.getProperty("round")));
        runFor(1);
        if (System.getProperty("zone") != null) {
            setZone(System.getProperty("zone"));
        }
        if (System.getProperty("color") != null) {
            putConfig(DigitalWatchFaceUtil.PATH_WITH_FEATURE, "BACKGROUND_COLOR",
                    Color.parseColor(System.getProperty("color")));
        }
        if (System.getProperty("filter") != null) {
            engine.onInterruptionFilterChanged(Integer.getInteger("filter"));
        }
        runFor(2);
        if (Boolean.getBoolean("ambient")) {
            engine.onAmbientModeChanged(true);
            engine.onTimeTick();
            runFor(2);
        }
        File png = new File("target/watchface.png").getAbsoluteFile();
        try (OutputStream out = new FileOutputStream(png)) {
            screen.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("frames drawn: " + screen.frames);
        System.out.println("frame written to " + png);
    }
}
