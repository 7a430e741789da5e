/*
 * Runs an animated canvas watch face whose drawing is handed to one of several per-style helpers,
 * chosen on every draw from the stored clock style and the purchase ownership the IapManager
 * reports. The service injects the IapManager, registers itself as its observer and creates the
 * FaceEngine. The engine's onCreate builds paints, bitmaps and helpers, and onSurfaceChanged
 * scales the bitmaps and passes them to every helper. Two handlers drive redraws: one ticks once a
 * second while interactive, the other posts animation frames every 80 ms that sweep the unicorn
 * from the current minute position through about one turn. Ambient mode, taps and style changes
 * stop or restart that sweep, and a ComplicationHandler held in a service field receives data,
 * taps and draw calls.
 */
package com.bravalia.unicornwear;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceStyle;
import android.util.Log;
import android.view.SurfaceHolder;

import androidx.palette.graphics.Palette;

import com.bravalia.common.iap.IapManager;
import com.bravalia.common.iap.IapObserver;
import com.bravalia.common.iap.IapServiceError;
import com.bravalia.unicornwear.common.model.UnicornWearModel;
import com.bravalia.unicornwear.common.model.UnicornWearModel.Clock.ClockStyle;
import com.bravalia.unicornwear.complications.ComplicationHandler;
import com.bravalia.unicornwear.complications.ComplicationInterface;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class UnicornFace extends CanvasWatchFaceService implements IapObserver {

    /**
     * update rate in milliseconds for interactive mode.
     */
    private static final long oneSecondMillis = TimeUnit.SECONDS.toMillis(1);

    @Inject
    IapManager iapManager;

    public static final String TAG = "example.uw.watchface";

    /**
     * Read from a boolean resource in onCreateEngine; it gates most log output, though the
     * animation start and stop lines are logged either way.
     */
    boolean loggingEnabled;

	/**
	 * Assigned in the engine's onCreate, so engine callbacks that use it depend on onCreate having
	 * run first.
	 */
	private ComplicationInterface complicationHandler;

	@Override
	public FaceEngine onCreateEngine() {
        // Injection has to come first, because the lines below use iapManager, which is null until
        // the component fills it.
        UnicornWearApplication.getComponent().inject(this);
		FaceEngine engine = new FaceEngine();
        iapManager.register(this);
        iapManager.checkOwnedItemsNoCache();
        loggingEnabled = getResources().getBoolean(R.bool.logEnabled);
        return engine;
	}

    @Override
    public void onIapGranted(String sku, String requestId) {
        // Passes the single-item callback on to the collection form, which does nothing here.
        onIapGranted(Collections.singletonList(sku));
    }

    @Override
    public void onIapGranted(Collection<String> skus) {
        // any purchase has been granted.  not really used by the watchface
        // but the engine checks the iapmanager cache for style ownership
        // on new draws
    }

    @Override
    public void onIapRemoved(Collection<String> skus) {
        // any removed purchases are not relevent for the watchface
    }

    @Override
    public void onServiceError(IapServiceError error) {
        if (loggingEnabled) Log.w(TAG, "received onServiceError() callback: " + error);
    }

    /**
     * A style with no entry in CommonDefs.skuByClockStyle counts as not owned, so onDraw falls
     * back to UNICORN for it and, for UNICORN itself, skips complications.
     */
    private boolean isStyleOwned(ClockStyle clockStyle) {
        String sku = CommonDefs.skuByClockStyle.get(clockStyle);
        if (sku == null) return false;
        return iapManager.hasOwnedItem(sku);
    }

    /**
     * Holds only a weak reference to the engine, so a queued message does not keep it alive, and
     * once the engine is gone messages are ignored; message 0 is the only one handled and drives
     * onTick.
     */
    private static class EngineHandler extends Handler {
		private final WeakReference<FaceEngine> engineRef;

		public EngineHandler(FaceEngine reference) {
			engineRef = new WeakReference<>(reference);
		}

		@Override
		public void handleMessage(Message msg) {
			FaceEngine engine = engineRef.get();
			if (engine != null) {
				switch (msg.what) {
					case 0:
						engine.onTick();
						break;
				}
			}
		}
	}

	/**
	 * Owns the drawing state for one watch face surface; the current style's DrawingHelper does
	 * the drawing, while this engine picks the helper, runs the unicorn sweep and forwards
	 * complication events.
	 */
	private class FaceEngine extends CanvasWatchFaceService.Engine {
		/* graphic objects */
		private Paint backgroundPaint;
        private Paint hourPaint;
        private Paint secondPaint;
        private Paint accentPaint;
        private Paint blackPaint;
        private Paint grayscalePaint;
		private Bitmap centerBitmap;
		private Bitmap santaLeftBitmap;
		private Bitmap santaRightBitmap;
		private Bitmap cupidBitmap;
		private Bitmap bunnyBitmap;
		private Bitmap surferBitmap;
		/**
		 * Set only when neither burn-in protection nor low-bit ambient was reported at the last
		 * surface change.
		 */
		private Bitmap grayscaleBitmap;  // this might be null
		/**
		 * Scratch size reused during onSurfaceChanged; it ends at 20% of the width.
		 */
		private float drawSize;
		/**
		 * handColor, accentColor and shadowColor start as white, red and black in onCreate and are
		 * replaced by Palette colors from the center bitmap once generation finishes.
		 */
		private int handColor;
		private int accentColor;
		private int shadowColor;

		/* device features */
		private boolean lowBitAmbient;
		private boolean burnInProtection;

		/* booleans */
		private boolean ambientMode;
		private boolean receiverRegistered = false;
		/**
		 * True while the interruption filter is NONE; compared so the dimming is applied only on a
		 * change.
		 */
		private boolean interruptionMode;


		/* misc */
		private final Rect peekCardBounds = new Rect();
		private Calendar calendar;
		/**
		 * Only message 0 is sent, and every send outside onTick follows a removal, so a single
		 * tick chain runs at a time.
		 */
		private final Handler tickHandler = new EngineHandler(this);
		/**
		 * Keeps the shared calendar on the device's current zone; registered only while the face
		 * is visible.
		 */
		private final BroadcastReceiver timeZoneReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				calendar.setTimeZone(TimeZone.getDefault());
				invalidate();
			}
		};

		private float centerX;
		private float centerY;


        /**
         * Bound to the thread that builds the engine; it posts animateFrame every 80 ms, and
         * stopAnimation and onDestroy clear its whole queue.
         */
        private Handler animationHandler = new Handler();

        private boolean animating = false;
        /**
         * Degrees in [0, 360) during the sweep; stopAnimation resets it to 0.
         */
        private float unicornAngle = 0f;
        /**
         * 38% of the surface width, passed to every helper.
         */
        private float unicornSize = 0f;
        private DrawingHelper currentHelper;
        private DrawingData drawingData = null;
        /**
         * Style resolved on the last draw; onDraw compares it with the stored style to detect a
         * switch.
         */
        private UnicornWearModel.Clock.ClockStyle clockStyle = UnicornWearModel.Clock.ClockStyle.UNICORN;
        private DrawingHelper unicornHelper;
        private DrawingHelper cupidHelper;
        private DrawingHelper santaHelper;
        private DrawingHelper bunnyHelper;
        private DrawingHelper surferHelper;
        /**
         * Degrees added to startAngle, from the cubic in animateFrame.
         */
        private float animationValue;
        private long animationStartMillis;
        /**
         * Minute hand position when the sweep began, at 6 degrees per minute.
         */
        private float startAngle;
        /**
         * Created in onCreate and acquired with a timeout at the start of each sweep.
         */
        PowerManager.WakeLock wakeLock;

        private void registerTimeZoneReceiver() {
			// The flag keeps register and unregister paired; unregistering a receiver that is not
			// registered throws.
			if (receiverRegistered) {
				return;
			}
			receiverRegistered = true;
			IntentFilter filter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
			UnicornFace.this.registerReceiver(timeZoneReceiver, filter);
		}

		private boolean isInteractive() {
			return isVisible() && !ambientMode;
		}

        private void startAnimation() {
            // Repeat calls during a sweep are ignored, so taps and style switches cannot stack
            // frame chains or re-acquire the wake lock.
            if (animating) return;
            SharedPreferences pref = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
            String key = Utils.getPrefKey(CommonDefs.SET_ACTIVE_TIMEOUT, clockStyle);
            // The timeout comes from a per-style preference, defaulting to 10 s; if the stored
            // value is not an int, the catch keeps the 10 s default.
            int timeoutSeconds = 10;
            try { timeoutSeconds = pref.getInt(key, 10); }
            catch (ClassCastException cce) {
                if (loggingEnabled) Log.e(TAG, String.format("caught ClassCastException attempting to get pref %s", key), cce);
            }

            // For example, 10 s becomes 10000 ms; a timed acquire releases itself once that time
            // passes.
            wakeLock.acquire(timeoutSeconds * 1000L);  // convert to milliseconds
            animating = true;
            animationValue = 0f;
            // The helper is reset and primed before the first frame, so currentHelper must already
            // be set when this runs.
            currentHelper.resetStars();
            // Each minute is 6 degrees, so at 15 past the start angle is 90.
            startAngle = Calendar.getInstance().get(Calendar.MINUTE) * 6f;
            currentHelper.setInitialUnicornAngle(startAngle);
            currentHelper.setUnicornAngle(startAngle);
            animationStartMillis = System.currentTimeMillis();
            Log.d("UW", "****start animation time: " + animationStartMillis);
            // The first frame comes 80 ms later; each animateFrame then schedules the next.
            animationHandler.postDelayed(() -> animateFrame(), 80);
        }

        private void stopAnimation() {
            animating = false;
            unicornAngle = 0;
            // use this, which removes ALL messages in queue
            animationHandler.removeCallbacksAndMessages(null);
            Log.d("UW", "****no map stop animation. total time = " + (System.currentTimeMillis() - animationStartMillis));
        }

        private void unregisterTimeZoneReceiver() {
			if (!receiverRegistered) {
				return;
			}
			receiverRegistered = false;
			UnicornFace.this.unregisterReceiver(timeZoneReceiver);
		}

		private void updateTimer() {
			// Dropping any pending tick before sending a new one keeps a single chain; when not
			// interactive the chain simply ends here.
			tickHandler.removeMessages(0);
			if (isInteractive()) {
				tickHandler.sendEmptyMessage(0);
			}
		}

		private void updatePaints() {
			// Ambient draws flat white with no antialiasing or shadows; interactive restores the
			// palette colors with a 6 px shadow.
			if (ambientMode) {
				backgroundPaint.setColor(Color.WHITE);
				hourPaint.setColor(Color.WHITE);
				accentPaint.setColor(Color.WHITE);
				secondPaint.setColor(Color.WHITE);

				backgroundPaint.setAntiAlias(false);
				hourPaint.setAntiAlias(false);
				accentPaint.setAntiAlias(false);
				secondPaint.setAntiAlias(false);

				backgroundPaint.clearShadowLayer();
				hourPaint.clearShadowLayer();
				accentPaint.clearShadowLayer();
				secondPaint.clearShadowLayer();
			} else {
				backgroundPaint.setColor(handColor);
				hourPaint.setColor(handColor);
				accentPaint.setColor(accentColor);
				secondPaint.setColor(handColor);

                backgroundPaint.setAntiAlias(true);
                hourPaint.setAntiAlias(true);
                accentPaint.setAntiAlias(true);
                secondPaint.setAntiAlias(true);

                backgroundPaint.setShadowLayer(6f, 0f, 0f, shadowColor);
                hourPaint.setShadowLayer(6f, 0f, 0f, shadowColor);
                accentPaint.setShadowLayer(6f, 0f, 0f, shadowColor);
				secondPaint.setShadowLayer(6f, 0f, 0f, shadowColor);
			}
		}

		@Override
		public void onAmbientModeChanged(boolean inAmbientMode) {
			super.onAmbientModeChanged(inAmbientMode);

			// Only a real change starts or stops the sweep, so a repeated callback with the same
			// mode does not restart it.
			boolean prevMode = ambientMode;
			ambientMode = inAmbientMode;
			if (prevMode != ambientMode) {
				// Entering ambient ends the helper's trail sprites and the sweep; leaving ambient
				// starts a new sweep from the current minute.
				if (ambientMode) {
				    currentHelper.stopDrawingTrailSprites();
				    stopAnimation();
				} else {
					startAnimation();
                }
			}

			// set/clear antialias/shadow layers depending on whether we're in ambient mode
			updatePaints();

			// Ticks resume only if the new mode is interactive.
			updateTimer();

			complicationHandler.onAmbientModeChanged(inAmbientMode);
		}

		@Override
		public void onComplicationDataUpdate(
				int complicationId, ComplicationData complicationData) {

			complicationHandler.onComplicationDataUpdate(complicationId, complicationData);
		}

		@Override
		public void onCreate(SurfaceHolder holder) {
			super.onCreate(holder);

			// Accepting tap events is what lets onTapCommand be called, and the system time is
			// hidden because the face draws its own.
			setWatchFaceStyle(new WatchFaceStyle.Builder(UnicornFace.this)
					.setCardPeekMode(WatchFaceStyle.PEEK_MODE_SHORT)
					.setBackgroundVisibility(WatchFaceStyle.BACKGROUND_VISIBILITY_INTERRUPTIVE)
					.setShowSystemUiTime(false)
					.setAcceptsTapEvents(true)
					.build());

			PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
			// Must exist before startAnimation at the end of onCreate; the wake-up flag turns the
			// screen on when the lock is acquired.
			wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "UnicornFace:wakeLock");

			blackPaint = new Paint();
			blackPaint.setColor(Color.BLACK);

			// Zero saturation turns any bitmap drawn with this paint gray; the paint is handed to
			// every helper.
			grayscalePaint = new Paint();
			ColorMatrix grayscaleMatrix = new ColorMatrix();
			grayscaleMatrix.setSaturation(0);
			ColorMatrixColorFilter filter = new ColorMatrixColorFilter(grayscaleMatrix);
			grayscalePaint.setColorFilter(filter);


			// Decoded at full resource size here; onSurfaceChanged scales them to the surface.
			centerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.unicorn_skeuo_centerpoint);
			santaLeftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.santa_left);
			santaRightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.santa_right);
			cupidBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.unicorn_cupid_centerpoint);
			bunnyBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bunnicorn_center_resized);
			surferBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dudeicorn_centerpt_right_flipped);

			// set default colors, then override with palette values if they exist
			handColor = Color.WHITE;
			accentColor = Color.RED;
			shadowColor = Color.BLACK;

			backgroundPaint = new Paint();
			// updatePaints overwrites this color with handColor or white, so the blue holds only
			// until its first call.
			backgroundPaint.setColor(0xff2aa5df);
			backgroundPaint.setStyle(Paint.Style.FILL);

			hourPaint = new Paint();
			hourPaint.setColor(handColor);
			hourPaint.setStrokeWidth(3.f);
			hourPaint.setAntiAlias(true);
			hourPaint.setStrokeCap(Paint.Cap.ROUND);
			hourPaint.setShadowLayer(6f, 0f, 0f, shadowColor);

			accentPaint = new Paint();
			accentPaint.setColor(accentColor);
			accentPaint.setStrokeWidth(2.f);
			accentPaint.setAntiAlias(true);
			accentPaint.setStrokeCap(Paint.Cap.ROUND);
			accentPaint.setShadowLayer(6f, 0f, 0f, shadowColor);

			secondPaint = new Paint();
			secondPaint.setColor(handColor);
			secondPaint.setStrokeWidth(2f);
			secondPaint.setAntiAlias(true);
			secondPaint.setStyle(Paint.Style.STROKE);
			secondPaint.setShadowLayer(6f, 0f, 0f, shadowColor);

			// Palette generation runs asynchronously; when done it swaps in colors from the center
			// bitmap, keeping the defaults for any swatch it cannot find, and reapplies them
			// through updatePaints.
			Palette.from(centerBitmap).generate(new Palette.PaletteAsyncListener() {

				public void onGenerated(Palette p) {
					if (p == null) return;
					accentColor = p.getVibrantColor(Color.RED);
					handColor = p.getLightVibrantColor(Color.WHITE);
					shadowColor = p.getDarkMutedColor(Color.BLACK);
					updatePaints();
				}
			});

			calendar = Calendar.getInstance();

			santaHelper = new DrawingHelperSanta(getApplicationContext());
			unicornHelper = new UnicornDrawingHelper(getApplicationContext());
			cupidHelper = new DrawingHelperCupid(getApplicationContext());
			bunnyHelper = new DrawingHelperBunny(getApplicationContext());
			surferHelper = new DrawingHelperSurfer(getApplicationContext());
			// The unicorn helper is the starting choice and onDraw re-picks it each frame; it must
			// be set before startAnimation, which resets its stars.
			currentHelper = unicornHelper;
			startAnimation();

			// Built after the helpers and the first startAnimation, so nothing earlier in onCreate
			// may use complicationHandler.
			complicationHandler = new ComplicationHandler(getApplicationContext(), this);
			initializeComplications();
		}

		@Override
		public void onDestroy() {
			// Both handler queues are cleared so no tick or frame runs against a destroyed engine.
			tickHandler.removeMessages(0);
			animationHandler.removeCallbacksAndMessages(null);
			unregisterTimeZoneReceiver();
			super.onDestroy();
		}

		@Override
		public void onDraw(Canvas canvas, Rect bounds) {
            ClockStyle lastClockStyle = clockStyle;
            // The style is read fresh on each draw, so a change from settings takes effect on the
            // next frame.
            clockStyle = Utils.getCurrentClockStyle(getBaseContext());
            boolean wasAnimating = animating;
            // A running sweep is stopped before the helper switches and restarted after drawing,
            // so the new helper gets its own reset and start angle.
            if ((lastClockStyle != clockStyle) && animating) {
                stopAnimation();
            }

            // For example, a stored SANTA with no owned SKU draws as UNICORN, and if the previous
            // frame was already UNICORN nothing counts as a switch.
            if ((clockStyle != ClockStyle.UNICORN) && !isStyleOwned(clockStyle)) {
                if (loggingEnabled) Log.d(TAG, String.format("clockStyle = [%s], but not owned, so switching to UNICORN", clockStyle.name()));
                clockStyle = ClockStyle.UNICORN;
            }

            switch (clockStyle) {
                case CUPID: currentHelper = cupidHelper; break;
                case SANTA: currentHelper = santaHelper; break;
                case BUNNY: currentHelper = bunnyHelper; break;
                case SURFER: currentHelper = surferHelper; break;

                case UNICORN:
                default:
                    currentHelper = unicornHelper;
            }

            // The new helper is reset only when the resolved style changed, for example from CUPID
            // to BUNNY, not on every frame.
            if (lastClockStyle != clockStyle) currentHelper.reset();

            if (drawingData == null) {
                // Built once, from the center known at the first draw, and reused afterwards.
                drawingData = new DrawingData(calendar, false, false, (int) centerX, (int) centerY);
            }

            currentHelper.onDraw(canvas, bounds, calendar, drawingData, isInAmbientMode());

            // Complications are drawn for any non-UNICORN style that got this far, but for UNICORN
            // only when its own SKU is owned.
            if (clockStyle != ClockStyle.UNICORN || isStyleOwned(ClockStyle.UNICORN)) {
                complicationHandler.onDraw(canvas, System.currentTimeMillis(), clockStyle);
            }

            // wasAnimating was captured before the stop above, so an interrupted sweep restarts
            // with the new helper.
            if ((lastClockStyle != clockStyle) && wasAnimating) {
                startAnimation();
            }
		}

		@Override
		public void onInterruptionFilterChanged(int interruptionFilter) {
			super.onInterruptionFilterChanged(interruptionFilter);
			// Only the NONE filter counts as mute; mute dims the background and hour paints to
			// alpha 100 and the accent to 80, and any other filter restores 255.
			boolean inMuteMode = (interruptionFilter == INTERRUPTION_FILTER_NONE);

			if (interruptionMode != inMuteMode) {
				interruptionMode = inMuteMode;
				backgroundPaint.setAlpha(inMuteMode ? 100 : 255);
				hourPaint.setAlpha(inMuteMode ? 100 : 255);
				accentPaint.setAlpha(inMuteMode ? 80 : 255);
				invalidate();
			}
		}

		@Override
		public void onPeekCardPositionUpdate(Rect rect) {
			super.onPeekCardPositionUpdate(rect);
			peekCardBounds.set(rect);
		}

		@Override
		public void onPropertiesChanged(Bundle properties) {
			super.onPropertiesChanged(properties);
			// Both flags default to false when the system does not report them; onSurfaceChanged
			// reads them to decide on the grayscale bitmap.
			lowBitAmbient = properties.getBoolean(
					android.support.wearable.watchface.WatchFaceService.PROPERTY_LOW_BIT_AMBIENT, false);
			burnInProtection = properties.getBoolean(
					android.support.wearable.watchface.WatchFaceService.PROPERTY_BURN_IN_PROTECTION, false);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);

			/*
			 * Find the coordinates of the center point on the screen, and ignore the window
			 * insets, so that, on round watches with a "chin", the watch face is centered on the
			 * entire screen, not just the usable portion.
			 */
			if ((width == 0) || (height == 0)) return;

			// Reached only with a non-zero size; a zero-sized surface returns above and leaves the
			// previous bitmaps and helper setup in place.
			centerX = width / 2f;
			centerY = height / 2f;

			// Calculate the unicorn size so it fits within the clock's coordinates, then scale the unicorn image file to that size.
			// Sizes scale with width. At 400 px, unicornSize is 152, the center, cupid and bunny
			// bitmaps are 140, surfer is 120, and the santas are 160 wide.
			unicornSize = width * 0.38f;
			drawSize = width * 0.35f;

			// Each call rescales the current bitmaps, so a later surface change scales already
			// scaled images.
			centerBitmap = Bitmap.createScaledBitmap(centerBitmap, (int) drawSize, (int) drawSize,true);
			cupidBitmap = Bitmap.createScaledBitmap(cupidBitmap, (int) drawSize, (int) drawSize,true);
			bunnyBitmap = Bitmap.createScaledBitmap(bunnyBitmap, (int) drawSize, (int) drawSize,true);
			surferBitmap = Bitmap.createScaledBitmap(surferBitmap, (int) (width * 0.3f), (int) (width * 0.3f),true);
			drawSize = width * 0.4f;

			// resize santas to preserve h/w ratio
			float hwRatio = (float)santaLeftBitmap.getHeight() / (float)santaLeftBitmap.getWidth();
			// For example, a source 100 wide and 120 tall gives a ratio of 1.2, so at width 400 it
			// becomes 160 by 192.
			santaLeftBitmap = Bitmap.createScaledBitmap(santaLeftBitmap, (int)drawSize, (int)(drawSize * hwRatio),true);

			hwRatio = (float)santaRightBitmap.getHeight() / (float)santaRightBitmap.getWidth();
			santaRightBitmap = Bitmap.createScaledBitmap(santaRightBitmap, (int)drawSize, (int)(drawSize * hwRatio),true);

			drawSize = width * 0.4f;
			// drawSize ends at 20% of the width, for example 80 at 400 px.
			drawSize *= 0.5f;

			// create bitmap for grayscale mode
			if (!burnInProtection && !lowBitAmbient) {
				createGrayscaleBitmap();
			}

			// Santa gets separate right and left bitmaps; the other helpers receive the same
			// bitmap in both slots.
			santaHelper.initialize(width, height, unicornSize, santaRightBitmap, santaLeftBitmap, blackPaint, grayscalePaint);
			unicornHelper.initialize(width, height, unicornSize, centerBitmap, centerBitmap, blackPaint, grayscalePaint);
			cupidHelper.initialize(width, height, unicornSize, cupidBitmap, cupidBitmap, blackPaint, grayscalePaint);
			bunnyHelper.initialize(width, height, unicornSize, bunnyBitmap, bunnyBitmap, blackPaint, grayscalePaint);
			surferHelper.initialize(width, height, unicornSize, surferBitmap, surferBitmap, blackPaint, grayscalePaint);

			complicationHandler.onSurfaceChanged(width, height);
		}

		@Override
		public void onTapCommand(@TapType int tapType, int x, int y, long eventTime) {
			switch (tapType) {
				case TAP_TYPE_TAP:
					// a tap outside any complication restarts the animation
                    if (!complicationHandler.isComplicationTapped(x, y, clockStyle)) {
                        // A sweep that is already running is left alone rather than restarted.
                        if (!animating) startAnimation();
                    }
					break;
			}
			// A redraw follows every tap, inside a complication or not.
			invalidate();
		}

		@Override
		public void onTimeTick() {
			super.onTimeTick();
			// Covers the minute update while ticks are off, such as in ambient mode.
			invalidate();
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			if (visible) {
				registerTimeZoneReceiver();

				// Update time zone in case it changed while we weren't visible.
				calendar.setTimeZone(TimeZone.getDefault());
				invalidate();
			} else {
				unregisterTimeZoneReceiver();
			}
			// Visibility is part of isInteractive, so the tick chain starts or ends with it.
			updateTimer();
		}

		private void initializeComplications() {
			complicationHandler.initializeComplications();
		}


        private void animateFrame() {

            if (animating) {
                // Time is halved, so the sweep spans about 2.25 s of wall time: elapsed passes
                // 1124 after 2248 ms.
                long elapsed = (System.currentTimeMillis() - animationStartMillis)/2;
                // Cubic ease in degrees: elapsed 1000 gives 208 + 6.25 + 50.04 ≈ 264.3, and
                // elapsed 1124 gives about 295.4 + 7.9 + 56.2 ≈ 359.5, just under one full turn.
                animationValue = elapsed * elapsed * elapsed * 2.08e-7f + 6.25e-6f * (float)elapsed * (float)elapsed + (float)elapsed * 0.050041664f;
                    unicornAngle = startAngle + animationValue;
                    // Wraps into [0, 360); for example, a start of 90 plus 300 gives 30.
                    unicornAngle %= 360f;
                currentHelper.setUnicornAngle(unicornAngle);
                final float interactiveAngle = Calendar.getInstance().get(Calendar.MINUTE) * 6f;
                // Past the end, the helper is set 0.01 degree before the minute position read just
                // now, and the sweep is stopped.
                if (elapsed > 562*2) {
                    currentHelper.setUnicornAngle(interactiveAngle - .01f);  // stop just before interactive point.
                    stopAnimation();
            }
                // This post comes after stopAnimation's queue clear, so after the final frame the
                // chain carries on in the idle branch below.
                animationHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateFrame();
                    }
                }, 80);     // tweak this ms delay for smoothest performance
            }
            else {
                // While idle, frames still reschedule every 80 ms and invalidate until
                // stopAnimation or onDestroy clears the queue.
                animationHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateFrame();
                    }
                }, 80);     // tweak this ms delay for smoothest performance
            }

            invalidate();

        }

		/**
		 * Handle updating the time periodically in interactive mode.
		 */
		private void onTick() {
			invalidate();
			if (isInteractive()) {
				long timeMs = System.currentTimeMillis();
				// Aligns to the next whole second: when timeMs ends in 350, the delay is 650 ms.
				long delayMs = oneSecondMillis - (timeMs % oneSecondMillis);
				tickHandler.sendEmptyMessageDelayed(0, delayMs);
			}
		}

		/**
		 * Makes a gray copy of the scaled centerBitmap by drawing it once, through a
		 * zero-saturation filter, onto an ARGB_8888 bitmap of the same size.
		 */
		private void createGrayscaleBitmap() {
			Bitmap newBitmap = Bitmap.createBitmap(
					centerBitmap.getWidth(),
					centerBitmap.getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas tempCanvas = new Canvas(newBitmap);
			Paint gsPaint = new Paint();
			ColorMatrix grayscaleMatrix = new ColorMatrix();
			grayscaleMatrix.setSaturation(0);
			ColorMatrixColorFilter filter = new ColorMatrixColorFilter(grayscaleMatrix);
			gsPaint.setColorFilter(filter);
			tempCanvas.drawBitmap(centerBitmap, 0, 0, gsPaint);

			grayscaleBitmap = newBitmap;
		}
	}


}
