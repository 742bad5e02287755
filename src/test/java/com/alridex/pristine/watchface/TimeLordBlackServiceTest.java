/*
 * Tests TimeLordBlackService through RunWatchFace's helpers. Each test starts the engine on a 320
 * px Screen in UTC with a fixed clock, then changes its inputs through broadcasts, data items or
 * engine callbacks. It idles the main looper so queued draws and data callbacks run, then checks
 * pixel colours at known spots or counts posted frames. Since invalidate queues at most one
 * pending draw, frame counts show how many redraws a change caused.
 */
package com.alridex.pristine.watchface;

import static com.alridex.pristine.watchface.RunWatchFace.app;
import static com.alridex.pristine.watchface.RunWatchFace.putConfig;
import static com.alridex.pristine.watchface.RunWatchFace.runFor;
import static com.alridex.pristine.watchface.RunWatchFace.setBattery;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.support.wearable.watchface.CanvasWatchFaceService;

import com.alridex.pristine.watchface.RunWatchFace.Screen;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDateTime;
import java.util.TimeZone;

/**
 * Drives the face as the start does, on a 320 px screen at Wednesday 2026-12-16 10:10:40
 * UTC: the hour hand points up-left, the minute hand up-right, the second hand down-left, the
 * weekday hand down-right on the lower dial.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimeLordBlackServiceTest {
    private static final String PATH = DigitalWatchFaceUtil.PATH_WITH_FEATURE;
    /**
     * Reference colours, each compared through near's tolerance; COVER and AMBIENT_COVER are the
     * fills read at (160, 300) in interactive and ambient mode.
     */
    private static final int COVER = 0xff1c1c24, AMBIENT_COVER = 0xff181818, WHITE = Color.WHITE;
    private static final int BLUE = 0xff1293cc, RED = 0xffcc0000, PLAIN = 0xffc8c8c8;

    /**
     * The default zone from before the test, put back afterwards because setZone and setUp change
     * it for the whole process.
     */
    private TimeZone zone;
    /**
     * start hands this field to the engine, so replacing it gives a later start a blank bitmap.
     */
    private Screen screen = new Screen(320);

    @Before
    public void setUp() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // setClock converts through the default zone, so it must follow setDefault for 10:10:40 to
        // mean UTC.
        RunWatchFace.setClock(LocalDateTime.parse("2026-12-16T10:10:40"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * RunWatchFace.start only queues the first draw; idling the main looper runs it, so the bitmap
     * holds a frame before any assertion.
     */
    private CanvasWatchFaceService.Engine start(boolean round) {
        CanvasWatchFaceService.Engine engine = RunWatchFace.start(screen, round);
        ShadowLooper.idleMainLooper();
        return engine;
    }

    /**
     * Alpha is ignored and each channel may differ by up to 23, so edge blending still matches;
     * e.g. 0xff1a90c0 against BLUE differs by 8, 3 and 12.
     */
    private static boolean near(int actual, int expected) {
        return Math.abs(Color.red(actual) - Color.red(expected)) < 24
                && Math.abs(Color.green(actual) - Color.green(expected)) < 24
                && Math.abs(Color.blue(actual) - Color.blue(expected)) < 24;
    }

    private void assertPixel(String what, int x, int y, int expected) {
        int actual = screen.bitmap.getPixel(x, y);
        assertTrue(what + " is " + Integer.toHexString(actual), near(actual, expected));
    }

    /** Whether some pixel of this colour is in the box. */
    private boolean shows(int left, int top, int right, int bottom, int color) {
        // The box is half-open and scanned column by column; an empty box (left >= right) gives
        // false.
        for (int x = left; x < right; x++) {
            for (int y = top; y < bottom; y++) {
                if (near(screen.bitmap.getPixel(x, y), color)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only the second hand, weekday hand, logo and date follow the configured accent; the hour and
     * minute hands and the month are checked at fixed colours.
     */
    private void assertInteractiveFace(int accent, int accentHands) {
        assertPixel("hour hand", 127, 137, WHITE);
        assertPixel("minute hand", 229, 120, 0xffa8c0d8);
        assertPixel("second hand", 73, 210, accentHands);
        assertPixel("weekday hand", 169, 255, accentHands);
        assertTrue("logo", shows(100, 65, 220, 95, accent));
        assertTrue("month", shows(215, 150, 265, 170, WHITE));
        assertTrue("date", shows(267, 150, 300, 170, accent));
    }

    @Test
    public void interactiveFaceDrawsByShape() {
        // Sent before start; a sticky broadcast stays available to a receiver registered later.
        setBattery(85);
        start(true);
        assertPixel("round screen's corner", 30, 30, Color.BLACK);
        assertPixel("round cover", 160, 300, COVER);
        assertInteractiveFace(RED, PLAIN);
        assertPixel("battery icon", 25, 160, 0xff30c040);
        assertTrue("battery text", shows(58, 150, 100, 170, WHITE));

        // A fresh bitmap, so the round frame's black corners cannot linger under the square face.
        screen = new Screen(320);
        start(false);
        assertPixel("square cover", 30, 30, COVER);
        assertInteractiveFace(RED, PLAIN);
    }

    @Test
    public void ambientModeDrawsAmbientHandsOnlyAndRedrawsOnTick() {
        // Stored before start, so the colour is already there when the engine first draws.
        putConfig(PATH, "BACKGROUND_COLOR", BLUE);
        CanvasWatchFaceService.Engine engine = start(true);
        assertPixel("configured fill", 30, 30, BLUE);

        engine.onAmbientModeChanged(true);
        ShadowLooper.idleMainLooper();
        assertPixel("default fill", 30, 30, Color.BLACK);
        assertPixel("ambient background", 160, 300, AMBIENT_COVER);
        assertPixel("ambient hour hand", 127, 137, 0xff9a9a9a);
        assertPixel("ambient minute hand", 229, 120, 0xff6e6e6e);
        assertPixel("no second hand", 73, 210, AMBIENT_COVER);
        assertPixel("no weekday hand", 169, 255, AMBIENT_COVER);
        assertFalse("no logo", shows(100, 65, 220, 95, BLUE));

        // In ambient mode three seconds pass with no frame, and a single onTimeTick gives exactly
        // one.
        int frames = screen.frames;
        runFor(3);
        assertEquals("no per-second redraw", frames, screen.frames);
        engine.onTimeTick();
        ShadowLooper.idleMainLooper();
        assertEquals(frames + 1, screen.frames);

        engine.onAmbientModeChanged(false);
        ShadowLooper.idleMainLooper();
        assertPixel("configured fill again", 30, 30, BLUE);
    }

    @Test
    public void startupFillsDefaultsAndWritesTheConfigBack() {
        start(true);
        // A one-slot array lets the lambda hand its result out.
        final DataMap[] stored = new DataMap[1];
        GoogleApiClient client = new GoogleApiClient.Builder(app()).addApi(Wearable.API).build();
        // The result reaches the callback only when the main looper runs, hence the idle call
        // below.
        DigitalWatchFaceUtil.fetchConfigDataMap(client, config -> stored[0] = config);
        ShadowLooper.idleMainLooper();
        // Color.BLACK is 0xff000000 and getInt gives 0 for a missing key, so this passes only if
        // startup wrote the default back.
        assertEquals(Color.BLACK, stored[0].getInt("BACKGROUND_COLOR"));
    }

    @Test
    public void configuredColourRecoloursTheFace() {
        start(true);
        putConfig(PATH, "BACKGROUND_COLOR", BLUE);
        ShadowLooper.idleMainLooper();
        assertPixel("palette fill", 30, 30, BLUE);
        assertInteractiveFace(BLUE, BLUE);

        // This colour becomes the fill, but the accents fall back to RED and PLAIN, unlike the
        // BLUE case above.
        putConfig(PATH, "BACKGROUND_COLOR", 0xff336699);
        ShadowLooper.idleMainLooper();
        assertPixel("fill outside the palette", 30, 30, 0xff336699);
        assertInteractiveFace(RED, PLAIN);
    }

    @Test
    public void configIgnoresOtherPathsAndUnknownKeys() {
        start(true);
        putConfig(PATH, "BACKGROUND_COLOR", BLUE);
        // Items are stored by path, so this lands beside the config rather than over it.
        putConfig("/another/path", "BACKGROUND_COLOR", RED);
        ShadowLooper.idleMainLooper();
        // This replaces the item at PATH with one holding only TEXT_COLOR; the fill staying blue
        // shows a change without BACKGROUND_COLOR keeps the colour.
        putConfig(PATH, "TEXT_COLOR", RED);
        ShadowLooper.idleMainLooper();
        assertPixel("fill", 30, 30, BLUE);
    }

    @Test
    public void redrawsEverySecondWhileVisibleAndFollowsTheZone() {
        Intent zoneChange = new Intent(Intent.ACTION_TIMEZONE_CHANGED);
        CanvasWatchFaceService.Engine engine = start(true);
        assertTrue(shadowOf(app()).hasReceiverForIntent(zoneChange));
        int frames = screen.frames;
        runFor(3);
        // One frame per second of looper time while visible.
        assertEquals(frames + 3, screen.frames);

        RunWatchFace.setZone("Asia/Tokyo");
        runFor(1);
        // Tokyo is UTC+9, so 10:10 becomes 19:10 and the hour hand swings down-left.
        assertPixel("hour hand at 19:10", 137, 193, WHITE);

        engine.onVisibilityChanged(false);
        // The zone receiver is held only while visible.
        assertFalse(shadowOf(app()).hasReceiverForIntent(zoneChange));
        frames = screen.frames;
        runFor(3);
        assertEquals(frames, screen.frames);
    }

    @Test
    public void redrawsOnlyWhenMuteFlips() {
        CanvasWatchFaceService.Engine engine = start(true);
        int frames = screen.frames;
        engine.onInterruptionFilterChanged(NotificationManager.INTERRUPTION_FILTER_NONE);
        ShadowLooper.idleMainLooper();
        // A second NONE is no change, so only the first call redraws.
        engine.onInterruptionFilterChanged(NotificationManager.INTERRUPTION_FILTER_NONE);
        ShadowLooper.idleMainLooper();
        assertEquals(frames + 1, screen.frames);
        engine.onInterruptionFilterChanged(NotificationManager.INTERRUPTION_FILTER_ALL);
        ShadowLooper.idleMainLooper();
        assertEquals(frames + 2, screen.frames);
    }

    @Test
    public void batteryLevelPicksItsIcon() {
        // Bands of twenty percent, each tested at both ends; e.g. 19 and 20 fall in different
        // bands.
        int[] levels = {0, 19, 20, 39, 40, 59, 60, 79, 80, 100};
        int[] icons = {0xffe03030, 0xffe03030, 0xffe08830, 0xffe08830, 0xffe0d030, 0xffe0d030,
                0xff90d030, 0xff90d030, 0xff30c040, 0xff30c040};
        start(true);
        for (int i = 0; i < levels.length; i++) {
            setBattery(levels[i]);
            // Gives the face time to take the broadcast and draw a new frame before the icon is
            // read.
            runFor(2);
            assertPixel("icon for " + levels[i] + "%", 21, 160, icons[i]);
        }
    }
}
