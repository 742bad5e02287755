/*
 * Draws an analog watch face on a Wear canvas: a scaled background, hour, minute and second hands,
 * a weekday hand on a lower dial, month and day text, a battery icon with its percentage and a
 * logo, all tinted by one accent value. The engine gets that accent from a config DataMap. It
 * fetches the map over the Wearable data layer once the API client connects, and it also receives
 * later data-item changes. It stores the accent in a field that onDraw reads on every frame.
 * Redraws come from a handler that fires once a second while the face is visible and interactive,
 * and from the system time tick otherwise. Visibility changes drive setup and teardown: the client
 * connects and the time-zone receiver registers when the face is shown, and both are torn down
 * when it is hidden.
 */
package com.alridex.pristine.watchface;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceService;
import android.support.wearable.watchface.WatchFaceStyle;
import android.text.format.Time;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Hosts the drawing engine and holds the battery level, so updateBattery on the service can write
 * it and the engine's onDraw can read it.
 */
public class TimeLordBlackService extends CanvasWatchFaceService {
    /**
     * Raw EXTRA_LEVEL value from the last battery-changed intent; it starts at 0 and becomes -1 if
     * the intent carries no level extra.
     */
    private int level;
    private static final String TAG = "TimeLordBlackService";

    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }

    /**
     * Reads the current battery level without keeping a listener: registering a null receiver for
     * the sticky ACTION_BATTERY_CHANGED broadcast just returns the last such intent. It is called
     * from onDraw, so the level refreshes at the drawing rate.
     */
    private void updateBattery() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = registerReceiver(null, ifilter);
        // registerReceiver returns null when no battery intent has been broadcast yet; level then
        // keeps its previous value.
        if(batteryStatus != null) {
            level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        }
    }

    /**
     * One engine per watch face surface. It is also the data listener and the connection-callback
     * target for its own API client, so config changes arrive here and are turned into colour
     * state.
     */
    private class Engine extends CanvasWatchFaceService.Engine implements DataApi.DataListener,
            GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener  {

        /**
         * The only message the update handler posts; onDestroy and updateTimer remove pending
         * ticks by this value.
         */
        static final int MSG_UPDATE_TIME = 0;

        boolean mIsRound;
        /**
         * Set from the interruption filter; a change in it triggers a redraw.
         */
        boolean mute;
        Time time;
        Paint mBackgroundPaint;
        Paint smallTextPaint1;
        Paint smallTextPaint2;
        Paint smallTextPaint3;
        Paint smallTextPaint4;
        Paint handsPaint;
        /**
         * Originals decoded from resources. onDraw scales them to the screen width into the
         * matching Scaled fields and keeps the originals for later rescales.
         */
        Bitmap background, backgroundAmbient, dialCover, batteryIcon;
        Bitmap hourHand, hourHandAmbient;
        Bitmap minuteHand, minuteHandAmbient;
        Bitmap secondHand;
        Bitmap weekdayHand;
        Bitmap backgroundScaled, backgroundScaledAmbient, batteryIconScaled;
        Bitmap hourHandScaled, hourHandScaledAmbient;
        Bitmap minuteHandScaled, minuteHandScaledAmbient;
        Bitmap secondHandScaled;
        Bitmap weekdayHandScaled;
        Bitmap dialCoverScaled;

        /**
         * Each colour string is parsed once into an int so onDraw can pick accent drawables and
         * text colours by comparing against mInteractiveBackgroundColor. The ARGB values set in
         * onDraw repeat these strings' channels, e.g. Blue's 12, 93, cc are 18, 147, 204, so
         * changing a colour means changing both places.
         */
        String Blue = "#ff1293cc";
        int blue_parse = Color.parseColor(Blue.toLowerCase());
        String Green = "#ff138c5d";
        int green_parse = Color.parseColor(Green.toLowerCase());
        String Red = "#ffcc0000";
        int red_parse = Color.parseColor(Red.toLowerCase());
        String Orange = "#ffd65803";
        int orange_parse = Color.parseColor(Orange.toLowerCase());
        String Yellow = "#fff4b903";
        int yellow_parse = Color.parseColor(Yellow.toLowerCase());
        String Turquoise = "#ff17aaaa";
        int turquoise_parse = Color.parseColor(Turquoise.toLowerCase());
        String Teal = "#ff4e7884";
        int teal_parse = Color.parseColor(Teal.toLowerCase());
        String Purple = "#ff5842b2";
        int purple_parse = Color.parseColor(Purple.toLowerCase());
        String Violet = "#ffb92299";
        int violet_parse = Color.parseColor(Violet.toLowerCase());
        String Pink = "#ffe55a92";
        int pink_parse = Color.parseColor(Pink.toLowerCase());

        /**
         * This one value sets the interactive background fill and also selects the accent text
         * colours, weekday hand and second hand in onDraw.
         */
        int mInteractiveBackgroundColor =
                DigitalWatchFaceUtil.COLOR_VALUE_DEFAULT_AND_AMBIENT_BACKGROUND;

        /**
         * Text sizes in pixels, applied once in onCreate; the larger third size is for the logo.
         */
        private float smallTextSize1 = 20f;
        private float smallTextSize2 = 20f;
        private float smallTextSize3 = 27f;
        private float smallTextSize4 = 20f;
        boolean registeredTimeZoneReceiver = false;

        /**
         * Keeps the Time object on the new zone: clear resets it to the zone named in the
         * broadcast's time-zone extra, and setToNow refills its fields for that zone.
         */
        final BroadcastReceiver timeZoneReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                time.clear(intent.getStringExtra("time-zone"));
                time.setToNow();
            }
        };

        /**
         * Built together with the engine but connected only when the face becomes visible; its
         * connection callbacks go to this engine.
         */
        GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(TimeLordBlackService.this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Wearable.API)
                .build();

        /**
         * Picks the cover bitmap for the screen shape. onDraw divides by background's width, so
         * this must run before the first frame. The ambient background is the same resource on
         * both shapes.
         */
        @Override
        public void onApplyWindowInsets(WindowInsets insets) {
            super.onApplyWindowInsets(insets);

            mIsRound = insets.isRound();

            if (mIsRound) {
                background = ((BitmapDrawable) getResources().getDrawable(R.drawable.background_cover_circle)).getBitmap();
                backgroundAmbient = ((BitmapDrawable) getResources().getDrawable(R.drawable.background_ambient)).getBitmap();
            } else {
                background = ((BitmapDrawable) getResources().getDrawable(R.drawable.background_cover_square)).getBitmap();
                backgroundAmbient = ((BitmapDrawable) getResources().getDrawable(R.drawable.background_ambient)).getBitmap();
            }
        }

        /**
         * Switches the background fill between the configured colour and the ambient default, then
         * redraws. It also restarts or stops the per-second timer, since timerShouldBeRunning
         * depends on ambient mode.
         */
        @Override
        public void onAmbientModeChanged(boolean inAmbientMode) {
            super.onAmbientModeChanged(inAmbientMode);
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onAmbientModeChanged: " + inAmbientMode);
            }
            adjustPaintColorToCurrentMode(mBackgroundPaint, mInteractiveBackgroundColor, DigitalWatchFaceUtil.COLOR_VALUE_DEFAULT_AND_AMBIENT_BACKGROUND);
            invalidate();
            updateTimer();
        }

        /**
         * Ambient mode takes ambientColor; interactive mode takes interactiveColor.
         */
        private void adjustPaintColorToCurrentMode(Paint paint, int interactiveColor, int ambientColor) {
            paint.setColor(isInAmbientMode() ? ambientColor : interactiveColor);
        }

        /**
         * Sets the style, creates the paints and loads the bitmaps that don't depend on the accent
         * colour. The accent-dependent second and weekday hands and the battery icon are loaded in
         * onDraw instead. The Time object created last is shared by onDraw, the time-zone receiver
         * and onVisibilityChanged.
         */
        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);

            setWatchFaceStyle(new WatchFaceStyle.Builder(TimeLordBlackService.this)
                    .setCardPeekMode(WatchFaceStyle.PEEK_MODE_SHORT)
                    .setBackgroundVisibility(WatchFaceStyle.BACKGROUND_VISIBILITY_INTERRUPTIVE)
                    .setViewProtection(WatchFaceStyle.PROTECT_STATUS_BAR | WatchFaceStyle.PROTECT_HOTWORD_INDICATOR)
                    .build());

            mBackgroundPaint = new Paint();
            mBackgroundPaint.setColor(mInteractiveBackgroundColor);

            hourHand = ((BitmapDrawable) getResources().getDrawable(R.drawable.hour_hand)).getBitmap();
            minuteHand = ((BitmapDrawable) getResources().getDrawable(R.drawable.min_hand)).getBitmap();
            dialCover = ((BitmapDrawable) getResources().getDrawable(R.drawable.dial_cover)).getBitmap();
            hourHandAmbient = ((BitmapDrawable) getResources().getDrawable(R.drawable.hour_hand_ambient)).getBitmap();
            minuteHandAmbient = ((BitmapDrawable) getResources().getDrawable(R.drawable.min_hand_ambient)).getBitmap();

            // Bitmap filtering and antialiasing smooth the hand bitmaps when they are drawn
            // rotated.
            handsPaint = new Paint();
            handsPaint.setFilterBitmap(true);
            handsPaint.setAntiAlias(true);

            // There are four text paints. 1 is white and right-aligned for the month, 2 is
            // left-aligned in the accent colour for the day, 3 is centred in the accent colour for
            // the logo, and 4 is white and left-aligned for the battery percentage. Alignment
            // decides whether the x given to drawText is the text's right edge, left edge or
            // centre.
            smallTextPaint1 = new Paint();
            smallTextPaint1.setARGB(255, 255, 255, 255);
            smallTextPaint1.setAntiAlias(true);
            smallTextPaint1.setTextAlign(Paint.Align.RIGHT);
            smallTextPaint1.setTextSize(smallTextSize1);

            smallTextPaint2 = new Paint();
            smallTextPaint2.setAntiAlias(true);
            smallTextPaint2.setTextAlign(Paint.Align.LEFT);
            smallTextPaint2.setTextSize(smallTextSize2);

            smallTextPaint3 = new Paint();
            smallTextPaint3.setAntiAlias(true);
            smallTextPaint3.setTextAlign(Paint.Align.CENTER);
            smallTextPaint3.setTextSize(smallTextSize3);

            smallTextPaint4 = new Paint();
            smallTextPaint4.setARGB(255, 255, 255, 255);
            smallTextPaint4.setAntiAlias(true);
            smallTextPaint4.setTextAlign(Paint.Align.LEFT);
            smallTextPaint4.setTextSize(smallTextSize4);

            smallTextPaint1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/micross.ttf"));
            smallTextPaint2.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/micross.ttf"));
            smallTextPaint3.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ss_drebeden.ttf"));
            smallTextPaint4.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/micross.ttf"));
            time = new Time();
        }

        /**
         * Drops any pending tick so the handler does not invalidate an engine that is being
         * destroyed.
         */
        @Override
        public void onDestroy() {
            updateTimeHandler.removeMessages(MSG_UPDATE_TIME);
            super.onDestroy();
        }

        /**
         * Redraws the whole face each frame in a fixed order, later items painting over earlier
         * ones: fill, background, logo, dial cover, weekday hand, month, day, battery icon and
         * percentage, then the hour, minute and second hands on top.
         */
        @Override
        public void onDraw(Canvas canvas, Rect bounds) {
            // Feeds the hand angles below; the month and day text read new Date() instead of this
            // field.
            time.setToNow();

            int width = bounds.width();
            int height = bounds.height();
            // All artwork is scaled by the ratio of the screen width to the background width
            float scale = ((float) width) / (float) background.getWidth();

            // Rescales only when the screen size differs from the cached background. For example,
            // width 320 and background width 400 give scale 0.8, so a 40 by 200 hand becomes 32 by
            // 160.
            if (backgroundScaled == null
                    || backgroundScaled.getWidth() != width
                    || backgroundScaled.getHeight() != height) {

                backgroundScaled = Bitmap.createScaledBitmap(background, (int) (background.getWidth() * scale), (int) (background.getHeight() * scale), true);
                minuteHandScaled = Bitmap.createScaledBitmap(minuteHand, (int) (minuteHand.getWidth() * scale), (int) (minuteHand.getHeight() * scale), true);
                hourHandScaled = Bitmap.createScaledBitmap(hourHand, (int) (hourHand.getWidth() * scale), (int) (hourHand.getHeight() * scale), true);
                dialCoverScaled = Bitmap.createScaledBitmap(dialCover, (int) (dialCover.getWidth() * scale), (int) (dialCover.getHeight() * scale), true);
                backgroundScaledAmbient = Bitmap.createScaledBitmap(backgroundAmbient, (int) (backgroundAmbient.getWidth() * scale), (int) (backgroundAmbient.getHeight() * scale), true);
                minuteHandScaledAmbient = Bitmap.createScaledBitmap(minuteHandAmbient, (int) (minuteHandAmbient.getWidth() * scale), (int) (minuteHandAmbient.getHeight() * scale), true);
                hourHandScaledAmbient = Bitmap.createScaledBitmap(hourHandAmbient, (int) (hourHandAmbient.getWidth() * scale), (int) (hourHandAmbient.getHeight() * scale), true);
            }

            // The fill goes first so any area the background bitmap leaves uncovered shows the
            // current mode's colour.
            canvas.drawRect(0, 0, bounds.width(), bounds.height(), mBackgroundPaint);

            if (isInAmbientMode()) {
                canvas.drawBitmap(backgroundScaledAmbient, 0, 0, null);
            } else {
                canvas.drawBitmap(backgroundScaled, 0, 0, null);
            }

            // Anchor points are fractions of the screen. On a 320 by 320 screen, centerX1 is about
            // 264.5 and centerX2 about 266.7, so the right-aligned month ends just left of where
            // the left-aligned day starts. centerX3 is 57.6, centerX4 44.8, centerY1 80 and
            // centerY2 about 237.
            float centerX = width / 2f;
            float centerX1 = width / 1.21f;
            float centerX2 = width / 1.20f;
            float centerX3 = width * 0.18f;
            float centerX4 = width * 0.14f;
            float centerY = height / 2f;
            float centerY1 = height * 0.25f;
            float centerY2 = height / 1.35f;

            // Angles are in radians, clockwise from the bitmap as drawn unrotated. A minute or
            // second is π/30, so minute 15 gives π/2, 90 degrees. The hour angle adds the minute
            // fraction: 3:30 gives 3.5/6 π, 105 degrees, and hours 12 to 23 wrap past a full turn.
            float minRot = time.minute / 30f * (float) Math.PI;
            float hrRot = (time.hour + (time.minute / 60f)) / 6f * (float) Math.PI;
            float secRot = time.second / 30f * (float) Math.PI;

            // Seven weekdays split the full turn. weekDay counts 0 to 6 and each step is about
            // 51.4 degrees, so weekDay 3 gives 3/3.5 π, about 154.3 degrees.
            float weekdayRot = time.weekDay / 3.5f * (float) Math.PI;

            // Shadow offset in unrotated screen pixels, shared by all four hands.
            float shadowDx = 4.0f;
            float shadowDy = 4.0f;
            int shadowColour = Color.TRANSPARENT;

            // Picks the logo colour from the configured accent. A value matching none of the ten
            // parsed colours falls to the last branch and uses the same red as the red accent.
            if (mInteractiveBackgroundColor == blue_parse) {
                smallTextPaint3.setARGB(255, 18, 147, 204);
            } else if (mInteractiveBackgroundColor == green_parse) {
                smallTextPaint3.setARGB(255, 19, 140, 93);
            } else if (mInteractiveBackgroundColor == red_parse) {
                smallTextPaint3.setARGB(255, 204, 0, 0);
            } else if (mInteractiveBackgroundColor == orange_parse) {
                smallTextPaint3.setARGB(255, 214, 88, 3);
            } else if (mInteractiveBackgroundColor == yellow_parse) {
                smallTextPaint3.setARGB(255, 244, 185, 3);
            } else if (mInteractiveBackgroundColor == turquoise_parse) {
                smallTextPaint3.setARGB(255, 23, 170, 170);
            } else if (mInteractiveBackgroundColor == teal_parse) {
                smallTextPaint3.setARGB(255, 78, 120, 132);
            } else if (mInteractiveBackgroundColor == purple_parse) {
                smallTextPaint3.setARGB(255, 88, 66, 178);
            } else if (mInteractiveBackgroundColor == violet_parse) {
                smallTextPaint3.setARGB(255, 185, 34, 153);
            } else if (mInteractiveBackgroundColor == pink_parse) {
                smallTextPaint3.setARGB(255, 229, 90, 146);
            } else {
                smallTextPaint3.setARGB(255, 204, 0, 0);
            }

            // getTextBounds gives the ink height, and adding half of it to the anchor y moves the
            // baseline down so the text centres on centerY1. Integer division drops an odd pixel,
            // e.g. height 25 adds 12.
            String logo = "Pristine";
            Rect logo_out_rect = new Rect();
            smallTextPaint3.getTextBounds(logo, 0, logo.length(), logo_out_rect);
            if (!isInAmbientMode()) {
                canvas.drawText(logo, centerX, centerY1 + logo_out_rect.height() / 2, smallTextPaint3);
            }

            // The two translations combine into a pure downward shift of centerY2 minus centerY,
            // about 77 pixels on a 320-pixel screen. The dial cover's top-left corner therefore
            // sits at the left edge at that height, and save/restore keeps the shift from reaching
            // later draws.
            canvas.save();
            canvas.translate(centerX, -centerY);
            canvas.translate(-centerX, centerY2);
            if (!isInAmbientMode()) {
                canvas.drawBitmap(dialCoverScaled, 0, 0, null);
            }
            canvas.restore();

            // Chosen by the same accent match as the text colours and scaled again every frame, so
            // a new config colour shows on the next draw with no cache to reset.
            if (mInteractiveBackgroundColor == blue_parse) {
                weekdayHand = ((BitmapDrawable) getResources().getDrawable(R.drawable.month_hand_blue)).getBitmap();
            } else if (mInteractiveBackgroundColor == green_parse) {
                weekdayHand = ((BitmapDrawable) getResources().getDrawable(R.drawable.month_hand_green)).getBitmap();
            } else if (mInteractiveBackgroundColor == red_parse) {
                weekdayHand = ((BitmapDrawable) getResources().getDrawable(R.drawable.month_hand_red)).getBitmap();
            } else if (mInteractiveBackgroundColor == orange_parse) {
                weekdayHand = ((BitmapDrawable) getResources().getDrawable(R.drawable.month_hand_orange)).getBitmap();
            } else if (mInteractiveBackgroundColor == yellow_parse) {
                weekdayHand = ((BitmapDrawable) getResources().getDrawable(R.drawable.month_hand_yellow)).getBitmap();
            } else if (mInteractiveBackgroundColor == turquoise_parse) {
                weekdayHand = ((BitmapDrawable) getResources().getDrawable(R.drawable.month_hand_turquoise)).getBitmap();
            } else if (mInteractiveBackgroundColor == teal_parse) {
                weekdayHand = ((BitmapDrawable) getResources().getDrawable(R.drawable.month_hand_teal)).getBitmap();
            } else if (mInteractiveBackgroundColor == purple_parse) {
                weekdayHand = ((BitmapDrawable) getResources().getDrawable(R.drawable.month_hand_purple)).getBitmap();
            } else if (mInteractiveBackgroundColor == violet_parse) {
                weekdayHand = ((BitmapDrawable) getResources().getDrawable(R.drawable.month_hand_violet)).getBitmap();
            } else if (mInteractiveBackgroundColor == pink_parse) {
                weekdayHand = ((BitmapDrawable) getResources().getDrawable(R.drawable.month_hand_pink)).getBitmap();
            } else {
                weekdayHand = ((BitmapDrawable) getResources().getDrawable(R.drawable.month_hand)).getBitmap();
            }
            weekdayHandScaled = Bitmap.createScaledBitmap(weekdayHand, (int) (weekdayHand.getWidth() * scale), (int) (weekdayHand.getHeight() * scale), true);

            // The pivot is given as fractions of the bitmap. 0.5, 0.5 rotates the hand about its
            // own centre, which the transforms below place on the point (centerX, centerY2).
            float weekdayx = 0.5f;
            float weekdayy = 0.5f;

            canvas.save();
            canvas.translate(centerX, centerY2);
            // Canvas.rotate takes degrees, so the radian angle is converted by 180/π.
            canvas.rotate(weekdayRot / (float) Math.PI * 180f);
            canvas.translate(-weekdayx * weekdayHandScaled.getWidth(),
                    -weekdayy * weekdayHandScaled.getHeight());
            if (isInAmbientMode()) {
                handsPaint.clearShadowLayer();
            } else {
                // Rotate the shadow offset back so it keeps pointing the same way on screen
                handsPaint.setShadowLayer(50.0f,
                        (float) (shadowDx * Math.cos(-weekdayRot) - shadowDy * Math.sin(-weekdayRot)),
                        (float) (shadowDx * Math.sin(-weekdayRot) + shadowDy * Math.cos(-weekdayRot)),
                        shadowColour);
            }
            if (!isInAmbientMode()) {
                canvas.drawBitmap(weekdayHandScaled, 0, 0, handsPaint);
            }
            canvas.restore();

            // LLL is the stand-alone abbreviated month in the default locale. It is uppercased and
            // right-aligned so it ends at centerX1, vertically centred on the screen's middle.
            SimpleDateFormat monthFormat = new SimpleDateFormat("LLL");
            String month_lower = monthFormat.format(new Date());
            String month = month_lower.toUpperCase();
            Rect text_rect1 = new Rect();
            smallTextPaint1.getTextBounds(month, 0, month.length(), text_rect1);
            if (!isInAmbientMode()) {
                canvas.drawText(month, centerX1, centerY + text_rect1.height() / 2, smallTextPaint1);
            }

            // Same accent selection as for the logo, applied to the day text.
            if (mInteractiveBackgroundColor == blue_parse) {
                smallTextPaint2.setARGB(255, 18, 147, 204);
            } else if (mInteractiveBackgroundColor == green_parse) {
                smallTextPaint2.setARGB(255, 19, 140, 93);
            } else if (mInteractiveBackgroundColor == red_parse) {
                smallTextPaint2.setARGB(255, 204, 0, 0);
            } else if (mInteractiveBackgroundColor == orange_parse) {
                smallTextPaint2.setARGB(255, 214, 88, 3);
            } else if (mInteractiveBackgroundColor == yellow_parse) {
                smallTextPaint2.setARGB(255, 244, 185, 3);
            } else if (mInteractiveBackgroundColor == turquoise_parse) {
                smallTextPaint2.setARGB(255, 23, 170, 170);
            } else if (mInteractiveBackgroundColor == teal_parse) {
                smallTextPaint2.setARGB(255, 78, 120, 132);
            } else if (mInteractiveBackgroundColor == purple_parse) {
                smallTextPaint2.setARGB(255, 88, 66, 178);
            } else if (mInteractiveBackgroundColor == violet_parse) {
                smallTextPaint2.setARGB(255, 185, 34, 153);
            } else if (mInteractiveBackgroundColor == pink_parse) {
                smallTextPaint2.setARGB(255, 229, 90, 146);
            } else {
                smallTextPaint2.setARGB(255, 204, 0, 0);
            }

            // dd pads the day to two digits, e.g. the fifth becomes 05, so the day text keeps a
            // constant width.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd");
            String date = dateFormat.format(new Date());
            Rect text_rect2 = new Rect();
            smallTextPaint2.getTextBounds(date, 0, date.length(), text_rect2);

            if (!isInAmbientMode()) {
                canvas.drawText(date, centerX2, centerY + text_rect2.height() / 2, smallTextPaint2);
            }

            // Five icons cover 20-point bands: 80 and up, 60 to 79, 40 to 59, 20 to 39 and 0 to
            // 19. level here still holds the value read on the previous frame, since updateBattery
            // runs only after the icon is drawn. A negative level matches no band and leaves
            // batteryIcon as it was.
            if(level >= 80){
                batteryIcon = ((BitmapDrawable)getResources().getDrawable(R.drawable.battery_level_5)).getBitmap();
            }
            else if(level >=60 && level < 80){
                batteryIcon = ((BitmapDrawable)getResources().getDrawable(R.drawable.battery_level_4)).getBitmap();
            }
            else if(level >=40 && level < 60){
                batteryIcon = ((BitmapDrawable)getResources().getDrawable(R.drawable.battery_level_3)).getBitmap();
            }
            else if(level >=20 && level < 40){
                batteryIcon = ((BitmapDrawable)getResources().getDrawable(R.drawable.battery_level_2)).getBitmap();
            }
            else if(level >=0 && level < 20){
                batteryIcon = ((BitmapDrawable)getResources().getDrawable(R.drawable.battery_level_1)).getBitmap();
            }

            batteryIconScaled = Bitmap.createScaledBitmap(batteryIcon, (int) (batteryIcon.getWidth() * scale), (int) (batteryIcon.getHeight() * scale), true);

            // The net shift is centerX4 minus centerX horizontally and none vertically, so on a
            // 320-pixel screen the icon's top-left corner lands at x -115.2, y 0.
            canvas.save();
            canvas.translate(-centerX, -centerY);
            canvas.translate(centerX4, centerY);
            if (!isInAmbientMode()) {
                canvas.drawBitmap(batteryIconScaled, 0, 0, null);
            }
            canvas.restore();

            // Refreshes level before the percentage text so the text shows the newest reading.
            updateBattery();

            // The raw level value followed by a percent sign, left-aligned at centerX3 and centred
            // vertically on the screen's middle.
            String life = level + "%";
            Rect text_rect4 = new Rect();
            smallTextPaint4.getTextBounds(life, 0, life.length(), text_rect4);
            if (!isInAmbientMode()) {
                canvas.drawText(life, centerX3, text_rect4.height()/2 + centerY, smallTextPaint4);
            }

            // Same centre-pivot scheme as the weekday hand, but about the screen centre, with the
            // shadow offset counter-rotated by hrRot. The ambient bitmap is placed using the
            // interactive bitmap's size, so both artworks need the same dimensions to share a
            // pivot.
            float hourx = 0.5f;
            float houry = 0.5f;

            canvas.save();
            canvas.translate(centerX, centerY);
            canvas.rotate(hrRot / (float) Math.PI * 180f);
            canvas.translate(-hourx * hourHandScaled.getWidth(),
                    -houry * hourHandScaled.getHeight());
            if (isInAmbientMode()) {
                handsPaint.clearShadowLayer();
            } else {
                handsPaint.setShadowLayer(50.0f,
                        (float) (shadowDx * Math.cos(-hrRot) - shadowDy * Math.sin(-hrRot)),
                        (float) (shadowDx * Math.sin(-hrRot) + shadowDy * Math.cos(-hrRot)),
                        shadowColour);
            }
            // Only the hour and minute hands are drawn in ambient mode. The second hand, weekday
            // hand, logo, dial cover, battery icon and date text are skipped there.
            canvas.drawBitmap(isInAmbientMode() ? hourHandScaledAmbient : hourHandScaled, 0, 0, handsPaint);
            canvas.restore();

            // Same scheme with minRot. Here too the ambient bitmap is positioned by
            // minuteHandScaled's size, so both minute artworks need matching dimensions.
            float minutex = 0.5f;
            float minutey = 0.5f;

            canvas.save();
            canvas.translate(centerX, centerY);
            canvas.rotate(minRot / (float) Math.PI * 180f);
            canvas.translate(-minutex * minuteHandScaled.getWidth(),
                    -minutey * minuteHandScaled.getHeight());
            if (isInAmbientMode()) {
                handsPaint.clearShadowLayer();
            } else {
                handsPaint.setShadowLayer(50.0f,
                        (float) (shadowDx * Math.cos(-minRot) - shadowDy * Math.sin(-minRot)),
                        (float) (shadowDx * Math.sin(-minRot) + shadowDy * Math.cos(-minRot)),
                        shadowColour);
            }
            canvas.drawBitmap(isInAmbientMode() ? minuteHandScaledAmbient : minuteHandScaled, 0, 0, handsPaint);
            canvas.restore();

            // The second hand's colour follows the accent like the weekday hand. It is loaded and
            // scaled even in ambient mode, where it is not drawn.
            if (mInteractiveBackgroundColor == blue_parse) {
                secondHand = ((BitmapDrawable) getResources().getDrawable(R.drawable.sec_hand_blue)).getBitmap();
            } else if (mInteractiveBackgroundColor == green_parse) {
                secondHand = ((BitmapDrawable) getResources().getDrawable(R.drawable.sec_hand_green)).getBitmap();
            } else if (mInteractiveBackgroundColor == red_parse) {
                secondHand = ((BitmapDrawable) getResources().getDrawable(R.drawable.sec_hand_red)).getBitmap();
            } else if (mInteractiveBackgroundColor == orange_parse) {
                secondHand = ((BitmapDrawable) getResources().getDrawable(R.drawable.sec_hand_orange)).getBitmap();
            } else if (mInteractiveBackgroundColor == yellow_parse) {
                secondHand = ((BitmapDrawable) getResources().getDrawable(R.drawable.sec_hand_yellow)).getBitmap();
            } else if (mInteractiveBackgroundColor == turquoise_parse) {
                secondHand = ((BitmapDrawable) getResources().getDrawable(R.drawable.sec_hand_turquoise)).getBitmap();
            } else if (mInteractiveBackgroundColor == teal_parse) {
                secondHand = ((BitmapDrawable) getResources().getDrawable(R.drawable.sec_hand_teal)).getBitmap();
            } else if (mInteractiveBackgroundColor == purple_parse) {
                secondHand = ((BitmapDrawable) getResources().getDrawable(R.drawable.sec_hand_purple)).getBitmap();
            } else if (mInteractiveBackgroundColor == violet_parse) {
                secondHand = ((BitmapDrawable) getResources().getDrawable(R.drawable.sec_hand_violet)).getBitmap();
            } else if (mInteractiveBackgroundColor == pink_parse) {
                secondHand = ((BitmapDrawable) getResources().getDrawable(R.drawable.sec_hand_pink)).getBitmap();
            } else {
                secondHand = ((BitmapDrawable) getResources().getDrawable(R.drawable.sec_hand)).getBitmap();
            }
            secondHandScaled = Bitmap.createScaledBitmap(secondHand, (int) (secondHand.getWidth() * scale), (int) (secondHand.getHeight() * scale), true);

            float secondx = 0.5f;
            float secondy = 0.5f;

            // Drawn last so it covers the other hands; secRot moves in whole-second steps that
            // match the handler's one-second ticks.
            canvas.save();
            canvas.translate(centerX, centerY);
            canvas.rotate(secRot / (float) Math.PI * 180f);
            canvas.translate(-secondx * secondHandScaled.getWidth(),
                    -secondy * secondHandScaled.getHeight());
            if (isInAmbientMode()) {
                handsPaint.clearShadowLayer();
            } else {
                handsPaint.setShadowLayer(50.0f,
                        (float) (shadowDx * Math.cos(-secRot) - shadowDy * Math.sin(-secRot)),
                        (float) (shadowDx * Math.sin(-secRot) + shadowDy * Math.cos(-secRot)),
                        shadowColour);
            }
            if (!isInAmbientMode()) {
                canvas.drawBitmap(secondHandScaled, 0, 0, handsPaint);
            }
            canvas.restore();
        }

        /**
         * Only INTERRUPTION_FILTER_NONE counts as mute, and a redraw happens only when that state
         * flips.
         */
        @Override
        public void onInterruptionFilterChanged(int interruptionFilter) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onInterruptionFilterChanged: " + interruptionFilter);
            }
            super.onInterruptionFilterChanged(interruptionFilter);

            boolean inMuteMode = (interruptionFilter == WatchFaceService.INTERRUPTION_FILTER_NONE);
            if (mute != inMuteMode) {
                mute = inMuteMode;
                invalidate();
            }
        }

        /**
         * In ambient mode the paint is left alone; onAmbientModeChanged applies the stored
         * interactive colour when the face leaves ambient. The null check covers a call made
         * before onCreate creates the paint.
         */
        private void updatePaintIfInteractive(Paint paint, int interactiveColor) {
            if (!isInAmbientMode() && paint != null) {
                paint.setColor(interactiveColor);
            }
        }

        /**
         * Stores the accent that onDraw compares against the parsed colours. When interactive, it
         * also repaints the background fill with that colour.
         */
        private void setInteractiveBackgroundColor(int color) {
            mInteractiveBackgroundColor = color;
            updatePaintIfInteractive(mBackgroundPaint, color);
        }

        /**
         * The system tick redraws while the per-second handler is stopped, as in ambient mode.
         */
        @Override
        public void onTimeTick() {
            super.onTimeTick();
            invalidate();
        }

        /**
         * When shown, it connects the client, starts listening for zone changes and resets Time to
         * the current default zone, which may have changed while the receiver was off. When
         * hidden, it unregisters the receiver and, if connected, removes the data listener before
         * disconnecting. updateTimer runs last because whether the timer should run depends on
         * visibility.
         */
        @Override
        public void onVisibilityChanged(boolean visible) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onVisibilityChanged: " + visible);
            }

            super.onVisibilityChanged(visible);

            if (visible) {
                mGoogleApiClient.connect();
                registerReceiver();
                time.clear(TimeZone.getDefault().getID());
                time.setToNow();
            } else {
                unregisterReceiver();
                if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                    Wearable.DataApi.removeListener(mGoogleApiClient, this);
                    mGoogleApiClient.disconnect();
                }
            }
            updateTimer();
        }

        /**
         * Unregistering a receiver that isn't registered throws IllegalArgumentException, so this
         * flag keeps register and unregister calls paired however often visibility changes.
         */
        private void registerReceiver() {
            if (registeredTimeZoneReceiver) {
                return;
            }
            registeredTimeZoneReceiver = true;
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
            TimeLordBlackService.this.registerReceiver(timeZoneReceiver, filter);
        }

        /**
         * Per-second redraws are needed only while the face is visible and the second hand is
         * shown, which happens only outside ambient mode.
         */
        private boolean timerShouldBeRunning() {
            return isVisible() && !isInAmbientMode();
        }

        private void unregisterReceiver() {
            if (!registeredTimeZoneReceiver) {
                return;
            }
            registeredTimeZoneReceiver = false;
            TimeLordBlackService.this.unregisterReceiver(timeZoneReceiver);
        }

        /**
         * Each message redraws and, while the timer should run, posts the next one. When the
         * condition turns false the chain stops until updateTimer starts it again.
         */
        final Handler updateTimeHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case MSG_UPDATE_TIME:
                        invalidate();
                        if (timerShouldBeRunning()) {
                            // Schedule the next redraw at the start of the next full second
                            long updateRate = TimeUnit.SECONDS.toMillis(1);
                            long timeMs = System.currentTimeMillis();
                            // Example: at a time ending in 250 ms the delay is 750 ms, so the next
                            // draw lands on the second boundary.
                            long delayMs = updateRate
                                    - (timeMs % updateRate);
                            updateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, delayMs);
                        }
                        break;
                }
            }
        };

        /**
         * Clearing first keeps at most one message pending, so repeated calls never speed up the
         * tick. sendEmptyMessage then triggers an immediate draw and starts the chain.
         */
        private void updateTimer() {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "updateTimer");
            }
            updateTimeHandler.removeMessages(MSG_UPDATE_TIME);
            if (timerShouldBeRunning()) {
                updateTimeHandler.sendEmptyMessage(MSG_UPDATE_TIME);
            }
        }

        /**
         * Runs after connection. The fetched config gets a default accent if it lacks one, is
         * written back as the data item, and is then applied locally.
         */
        private void updateConfigDataItemAndUiOnStartup() {
            DigitalWatchFaceUtil.fetchConfigDataMap(mGoogleApiClient,
                    new DigitalWatchFaceUtil.FetchConfigDataMapCallback() {
                        @Override
                        public void onConfigDataMapFetched(DataMap startupConfig) {
                            setDefaultValuesForMissingConfigKeys(startupConfig);
                            DigitalWatchFaceUtil.putConfigDataItem(mGoogleApiClient, startupConfig);
                            updateUiForConfigDataMap(startupConfig);
                        }
                    }
            );
        }

        /**
         * Only BACKGROUND_COLOR gets a default; any other keys stay as fetched.
         */
        private void setDefaultValuesForMissingConfigKeys(DataMap config) {
            addIntKeyIfMissing(config, "BACKGROUND_COLOR",
                    DigitalWatchFaceUtil.COLOR_VALUE_DEFAULT_AND_AMBIENT_BACKGROUND);
        }

        /**
         * Existing values are never overwritten, so a colour already stored survives startup.
         */
        private void addIntKeyIfMissing(DataMap config, String key, int color) {
            if (!config.containsKey(key)) {
                config.putInt(key, color);
            }
        }

        /**
         * Ignores deletions and items at other paths. Each matching config map is applied in
         * buffer order, so the last one sets the accent. The finally block closes the buffer even
         * if applying a map throws.
         */
        @Override
        public void onDataChanged(DataEventBuffer dataEvents) {
            try {
                for (DataEvent dataEvent : dataEvents) {
                    if (dataEvent.getType() != DataEvent.TYPE_CHANGED) {
                        continue;
                    }

                    DataItem dataItem = dataEvent.getDataItem();
                    if (!dataItem.getUri().getPath().equals(
                            DigitalWatchFaceUtil.PATH_WITH_FEATURE)) {
                        continue;
                    }

                    DataMapItem dataMapItem = DataMapItem.fromDataItem(dataItem);
                    DataMap config = dataMapItem.getDataMap();
                    if (Log.isLoggable(TAG, Log.DEBUG)) {
                        Log.d(TAG, "Config DataItem updated:" + config);
                    }
                    updateUiForConfigDataMap(config);
                }
            } finally {
                dataEvents.close();
            }
        }

        /**
         * Every key is read as an int colour; keys other than BACKGROUND_COLOR are logged and
         * skipped. A single invalidate follows all keys, and none happens when nothing was
         * recognised.
         */
        private void updateUiForConfigDataMap(DataMap config) {
            boolean uiUpdated = false;
            for (String configKey : config.keySet()) {
                if (!config.containsKey(configKey)) {
                    continue;
                }
                int color = config.getInt(configKey);
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Found watch face config key: " + configKey + " -> "
                            + Integer.toHexString(color));
                }
                if (updateUiForKey(configKey, color)) {
                    uiUpdated = true;
                }
            }
            if (uiUpdated) {
                invalidate();
            }
        }

        /**
         * Returns whether the key was applied, which decides whether the caller redraws.
         */
        private boolean updateUiForKey(String configKey, int color) {
            if (configKey.equals("BACKGROUND_COLOR")) {
                setInteractiveBackgroundColor(color);
            } else {
                Log.w(TAG, "Ignoring unknown config key: " + configKey);
                return false;
            }
            return true;
        }

        /**
         * The listener is added before the startup fetch, so data-item changes that arrive during
         * the fetch also reach onDataChanged.
         */
        @Override
        public void onConnected(Bundle connectionHint) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onConnected: " + connectionHint);
            }
            Wearable.DataApi.addListener(mGoogleApiClient, Engine.this);
            updateConfigDataItemAndUiOnStartup();
        }

        /**
         * Only logs; the listener and the applied colour stay as they were.
         */
        @Override
        public void onConnectionSuspended(int cause) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onConnectionSuspended: " + cause);
            }
        }

        /**
         * Only logs; without a connection the accent stays at its default or last applied value.
         */
        @Override
        public void onConnectionFailed(ConnectionResult result) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onConnectionFailed: " + result);
            }
        }
    }
}
