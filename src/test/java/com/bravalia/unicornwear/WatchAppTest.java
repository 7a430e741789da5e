/*
 * Runs the watch side under Robolectric with native graphics: the watch face engine, the service
 * that takes phone messages, the settings and option screens and the complication setup. Each test
 * starts in a fresh process with one phone node connected, and checks values in the package-named
 * shared preferences, messages sent to that node, pixels of the engine's frame and the activities
 * started. Face tests go through showFace, which makes the face picker's calls in order: create
 * the engine, size its surface, then make it visible. corner redraws before reading, so each pixel
 * read reflects the preferences and grants at that moment.
 */
package com.bravalia.unicornwear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.ComplicationHelperActivity;
import android.support.wearable.complications.ComplicationProviderInfo;
import android.support.wearable.complications.ProviderInfoRetriever;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceService;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bravalia.unicornwear.common.model.UnicornWearModel.Clock.ClockStyle;
import com.bravalia.unicornwear.complications.CompLocationIds;
import com.bravalia.unicornwear.complications.ComplicationConfigActivity;
import com.bravalia.unicornwear.handlers.SupportedFeaturesHandler;
import com.bravalia.unicornwear.options.CustomViewHolder;
import com.bravalia.unicornwear.options.OptionItem;
import com.bravalia.unicornwear.options.RecyclerViewAdapter;
import com.bravalia.unicornwear.options.SettingsActivity;
import com.bravalia.unicornwear.options.multistate.AmbientModeActivity;
import com.bravalia.unicornwear.options.multistate.DateDisplayActivity;
import com.bravalia.unicornwear.options.multistate.DisplaySizeActivity;
import com.bravalia.unicornwear.options.multistate.FontSelectionActivity;
import com.bravalia.unicornwear.options.multistate.TimeoutModeActivity;
import com.bravalia.unicornwear.options.twostate.YesNoActivity;
import com.google.android.gms.wearable.Wearable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPowerManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The watch app as the watch runs it, with the data-layer stand-in doing the phone's part. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchAppTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        HostPart.newProcess();
        // Connected for every test, so requests and replies the watch sends have a node that
        // nodeGot can check.
        Wearable.connectNode("phone-1", "Phone", true, "verify_remote_photowear_phone_app");
    }

    @After
    public void tearDown() {
        // Runs whatever the test left posted while the phone node is still connected, then drops
        // it.
        idle();
        Wearable.disconnectAll();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    /** The face picker's part: the face's service and engine, sized and visible. */
    private CanvasWatchFaceService.Engine showFace(UnicornFace face) {
        CanvasWatchFaceService.Engine engine = face.onCreateEngine();
        engine.onCreate(null);
        // A 200x200 surface; every pixel the tests read, such as (1, 1) and (100, 58), falls
        // inside it.
        engine.onSurfaceChanged(null, 0, 200, 200);
        engine.onVisibilityChanged(true);
        idle();
        return engine;
    }

    private static int corner(CanvasWatchFaceService.Engine engine) {
        // The frame is redrawn before each read, so a preference or grant change made just before
        // shows at once.
        engine.invalidate();
        return engine.getFrame().getPixel(1, 1);
    }

    @Test
    public void faceDrawsTheOwnedStyleAndFallsBackToUnicorn() {
        UnicornFace face = Robolectric.setupService(UnicornFace.class);
        CanvasWatchFaceService.Engine engine = showFace(face);
        int unicorn = corner(engine);
        // OR-ing in 0xFF000000 forces full alpha, so the comparison checks only the red, green and
        // blue channels.
        assertEquals(Color.rgb(0x0C, 0x67, 0xCC), unicorn | 0xFF000000);

        prefs().edit().putString("com.bravalia.unicornwear.clockstyletype", "SANTA").commit();
        // SANTA is stored but not owned, so the corner keeps UNICORN's color.
        assertEquals("an unowned style draws as UNICORN", unicorn, corner(engine));

        face.iapManager.publishIapGrantedFromPhone(Collections.singletonList(CommonDefs.SANTA_WEAR_SKU));
        // Once granted, the same stored SANTA choice draws with its own color.
        assertEquals(Color.rgb(0x00, 0xB1, 0x3A), corner(engine) | 0xFF000000);
    }

    @Test
    public void ambientModeStopsTheSpinAndATapRestartsIt() {
        UnicornFace face = Robolectric.setupService(UnicornFace.class);
        CanvasWatchFaceService.Engine engine = showFace(face);
        // The latest wake lock created belongs to the face; its hold count counts the spins
        // started so far.
        ShadowPowerManager.ShadowWakeLock wakeLock = shadowOf(ShadowPowerManager.getLatestWakeLock());
        assertEquals("the face spins when it starts", 1, wakeLock.getTimesHeld());

        engine.onTapCommand(WatchFaceService.TAP_TYPE_TAP, 5, 5, 0L);
        assertEquals("a tap during the spin is ignored", 1, wakeLock.getTimesHeld());

        int interactive = corner(engine);
        // Entering ambient changes the drawing, and in ambient a tap starts a new spin, taking the
        // lock a second time.
        engine.onAmbientModeChanged(true);
        assertNotEquals(interactive, corner(engine));
        engine.onTapCommand(WatchFaceService.TAP_TYPE_TAP, 5, 5, 0L);
        assertEquals(2, wakeLock.getTimesHeld());

        engine.onAmbientModeChanged(false);
        // Of these two exits from ambient, only one takes the lock again: the count goes from 2 to
        // 3.
        engine.onAmbientModeChanged(true);
        engine.onAmbientModeChanged(false);
        assertEquals("leaving ambient mode spins again", 3, wakeLock.getTimesHeld());
    }

    @Test
    public void destroyedFaceLetsGoOfTheTimeZoneAndTheSpin() {
        UnicornFace face = Robolectric.setupService(UnicornFace.class);
        CanvasWatchFaceService.Engine engine = showFace(face);
        engine.onDestroy();
        idle();
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .noneMatch(w -> w.intentFilter.hasAction(Intent.ACTION_TIMEZONE_CHANGED)));
        // Duration.ZERO from getNextScheduledTaskTime means the main looper holds no delayed task,
        // so no frame update is still scheduled after onDestroy.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void bunnyKeepsItsOffsetsForAnAngleAlreadyDrawn() {
        DrawingHelperBunny bunny = new DrawingHelperBunny(app);
        Bitmap art = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        bunny.initialize(400, 400, 50f, art, art, new Paint(), new Paint());
        // Going to 180 degrees and back to 60 has to yield the same offsets first computed for 60.
        bunny.rotateBitmap(60f);
        int x = bunny.getXOffset();
        int y = bunny.getYOffset();
        bunny.rotateBitmap(180f);
        bunny.rotateBitmap(60f);
        assertEquals(x, bunny.getXOffset());
        assertEquals(y, bunny.getYOffset());
    }

    @Test
    public void faceComplicationsTakeDataDrawAndRunTheirTapAction() {
        UnicornFace face = Robolectric.setupService(UnicornFace.class);
        CanvasWatchFaceService.Engine engine = showFace(face);
        // The UNICORN_PRO grant turns complications on; after it, every location id is active.
        face.iapManager.publishIapGrantedFromPhone(Collections.singletonList(CommonDefs.UNICORN_PRO_SKU));
        engine.invalidate();
        assertEquals(CompLocationIds.getAllIds().length, engine.getActiveComplications().length);
        int box = Color.rgb(0x30, 0x1B, 0x6E);
        assertNotEquals(box, engine.getFrame().getPixel(100, 40));

        PendingIntent tap = PendingIntent.getActivity(app, 0, new Intent("com.example.OPEN_STEPS"), PendingIntent.FLAG_IMMUTABLE);
        engine.onComplicationDataUpdate(CompLocationIds.getTopId(ClockStyle.UNICORN),
                new ComplicationData.Builder(ComplicationData.TYPE_SHORT_TEXT).setText("42").setTapAction(tap).build());
        // Short-text data for the top slot makes the slot draw its box, and this read needs no
        // invalidate first: the data update alone redraws.
        assertEquals(box, engine.getFrame().getPixel(100, 40));

        // (100, 58) lies inside the top slot, so the tap runs that slot's tap action and starts
        // the OPEN_STEPS intent.
        engine.onTapCommand(WatchFaceService.TAP_TYPE_TAP, 100, 58, 0L);
        assertEquals("com.example.OPEN_STEPS", shadowOf(app).getNextStartedActivity().getAction());

        // Without permission to receive data, a tap asks the host for it.
        engine.onComplicationDataUpdate(CompLocationIds.getTopId(ClockStyle.UNICORN),
                new ComplicationData.Builder(ComplicationData.TYPE_NO_PERMISSION).build());
        engine.onTapCommand(WatchFaceService.TAP_TYPE_TAP, 100, 58, 0L);
        assertEquals(ComplicationHelperActivity.ACTION_REQUEST_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
    }

    private WearMessagingListenerService listener() {
        WearMessagingListenerService listener = Robolectric.setupService(WearMessagingListenerService.class);
        return listener;
    }

    private static void fromPhone(WearMessagingListenerService listener, String message) {
        // The lambda supplies only the message path, which carries the whole command as
        // name/STYLE/value.
        listener.onMessageReceived(() -> message);
        idle();
    }

    @Test
    public void listenerStoresThePhonesSettingsPerStyle() {
        WearMessagingListenerService listener = listener();
        fromPhone(listener, "dateformat/UNICORN/DAYONLY");
        fromPhone(listener, "twentyfourhour/UNICORN/true");
        fromPhone(listener, "timeouttime/UNICORN/TWENTY_SECS");
        fromPhone(listener, "fontselected/UNICORN/chicle");
        assertEquals("DAYONLY", prefs().getString("com.bravalia.unicornwear.dateformat.unicorn", null));
        // twentyfourhour messages are stored under the timeformat key, as a boolean.
        assertTrue(prefs().getBoolean("com.bravalia.unicornwear.timeformat.unicorn", false));
        // TWENTY_SECS is stored as the number 20 under the setactivetimeout key, not as its name.
        assertEquals(20, prefs().getInt("com.sparkistc.setactivetimeout.unicorn", -1));
        assertEquals("chicle", prefs().getString("com.bravalia.unicornwear.fontselected.unicorn", null));
    }

    @Test
    public void listenerQueuesUnownedStylesUntilThePhoneVouchesForThem() throws Exception {
        WearMessagingListenerService listener = listener();
        // The watch's app code goes into each ownership request; the phone answers with a code
        // derived from it.
        String appCode = new IapKeyVerifier(app).getAppCode();

        // A setting for an unowned style is not saved: the watch asks the phone about SANTA and
        // holds the setting until it hears back.
        fromPhone(listener, "dateformat/SANTA/SECONDS");
        assertTrue(HostPart.nodeGot("phone-1", "skuownershiprequest/SANTA/" + appCode));
        assertEquals(null, prefs().getString("com.bravalia.unicornwear.dateformat.santa", null));

        // A response with a code that doesn't match leaves SANTA unowned.
        fromPhone(listener, "skuownershipresponse/SANTA/NOTTHECODE");
        assertFalse(listener.iapManager.hasOwnedItem(CommonDefs.SANTA_WEAR_SKU));

        // getIapCode derives from the app code and item the code a genuine phone reply carries;
        // with it SANTA becomes owned, the held SECONDS is saved and SANTA is selected.
        String phoneCode = new IapKeyVerifier(app).getIapCode(appCode, CodeTypeEnum.SANTA_WEAR);
        fromPhone(listener, "skuownershipresponse/SANTA/" + phoneCode);
        assertTrue(listener.iapManager.hasOwnedItem(CommonDefs.SANTA_WEAR_SKU));
        assertEquals("SECONDS", prefs().getString("com.bravalia.unicornwear.dateformat.santa", null));
        assertEquals("SANTA", prefs().getString("com.bravalia.unicornwear.clockstyletype", null));

        // skuremoved takes ownership away again.
        fromPhone(listener, "skuownershipresponse/SANTA/skuremoved");
        assertFalse(listener.iapManager.hasOwnedItem(CommonDefs.SANTA_WEAR_SKU));
    }

    @Test
    public void listenerAnswersTheFeatureRequest() throws Exception {
        fromPhone(listener(), "supportedfeaturerequest/true");
        // The reply carries the getSupportedFeatures string after the response prefix.
        assertTrue(HostPart.nodeGot("phone-1", "supportedfeatureresponse/" + SupportedFeaturesHandler.getSupportedFeatures(app)));
    }

    /** Taps the option row showing this text. */
    private static void tapRow(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        // Measures and lays out the window at 400x2000 px by hand, so list rows exist as views; a
        // list creates views only for rows that fit, and the tall height keeps every row in.
        root.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 400, 2000);
        View row = findText(root, text);
        assertNotNull("no row " + text, row);
        row.performClick();
        idle();
    }

    /**
     * Depth-first search in child order, returning the first TextView whose text equals the
     * string, or null when none does; contentEquals compares the characters of any CharSequence,
     * so styled text matches too.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void settingsLockUnownedStylesAndAskThePhone() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        String appCode = new IapKeyVerifier(app).getAppCode();
        // Opening settings asks the phone about both unowned styles.
        assertTrue(HostPart.nodeGot("phone-1", "skuownershiprequest/SANTA/" + appCode));
        assertTrue(HostPart.nodeGot("phone-1", "skuownershiprequest/SURFER/" + appCode));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.round_lock_image_santa).getVisibility());

        // Tapping a locked style starts a purchase prompt instead of selecting it.
        settings.findViewById(R.id.option_watchface_santa).performClick();
        idle();
        assertEquals("an unowned style is not selected", "UNICORN", prefs().getString("com.bravalia.unicornwear.clockstyletype", null));

        // The phone vouches for another style, then for this one; the app has one IapManager.
        listener().iapManager.publishIapGrantedFromPhone(Collections.singletonList(CommonDefs.CUPID_WEAR_SKU));
        idle();
        // The CUPID grant doesn't answer the SANTA prompt, so the selection stays UNICORN.
        assertEquals("UNICORN", prefs().getString("com.bravalia.unicornwear.clockstyletype", null));
        listener().iapManager.publishIapGrantedFromPhone(Collections.singletonList(CommonDefs.SANTA_WEAR_SKU));
        idle();
        assertEquals(View.GONE, settings.findViewById(R.id.round_lock_image_santa).getVisibility());
        assertEquals("the purchase prompt's follow-up selects it", "SANTA", prefs().getString("com.bravalia.unicornwear.clockstyletype", null));
    }

    @Test
    public void settingsRowsOpenTheirScreens() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Each pair is a row label and the class of the activity its tap has to start.
        String[][] rows = {
                {app.getString(R.string.twenty_four_hour_mode), YesNoActivity.class.getName()},
                {app.getString(R.string.font), FontSelectionActivity.class.getName()},
                {app.getString(R.string.date_display), DateDisplayActivity.class.getName()},
                {app.getString(R.string.show_date), AmbientModeActivity.class.getName()},
                {app.getString(R.string.active_time), TimeoutModeActivity.class.getName()},
                {app.getString(R.string.topcomplication), ComplicationConfigActivity.class.getName()},
        };
        for (String[] row : rows) {
            tapRow(settings, row[0]);
            // Advances the clock 500 ms, so work the tap scheduled for later runs before the
            // started activity is read.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            assertEquals(row[1], shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void optionScreensStoreTheirChoicePerStyleAndTellThePhone() throws Exception {
        // The stored style is read by every option screen below; their keys end in .bunny and
        // their messages carry /BUNNY/, except display size, which has one key and a message
        // without a style.
        prefs().edit().putString("com.bravalia.unicornwear.clockstyletype", "BUNNY").commit();

        // The extras give the screen its label, the key prefix the style is appended to and the
        // message name.
        Intent yesNo = new Intent(app, YesNoActivity.class)
                .putExtra("com.bravalia.unicornwear.optionname", "24-hour time")
                .putExtra("com.bravalia.unicornwear.optioncode", "com.bravalia.unicornwear.timeformat")
                .putExtra("com.bravalia.unicornwear.messagename", "twentyfourhour");
        YesNoActivity yesNoScreen = Robolectric.buildActivity(YesNoActivity.class, yesNo).setup().get();
        yesNoScreen.findViewById(R.id.yes_button).performClick();
        assertTrue(prefs().getBoolean("com.bravalia.unicornwear.timeformat.bunny", false));
        assertTrue(HostPart.nodeGot("phone-1", "twentyfourhour/BUNNY/true"));

        tapRow(Robolectric.buildActivity(FontSelectionActivity.class).setup().get(), app.getString(R.string.font_three_bunny));
        assertEquals("salsa", prefs().getString("com.bravalia.unicornwear.fontselected.bunny", null));
        assertTrue(HostPart.nodeGot("phone-1", "fontselected/BUNNY/salsa"));

        tapRow(Robolectric.buildActivity(DateDisplayActivity.class).setup().get(), app.getString(R.string.date_display_dotw_date));
        assertEquals("DOTW_DATE", prefs().getString("com.bravalia.unicornwear.dateformat.bunny", null));
        assertTrue(HostPart.nodeGot("phone-1", "dateformat/BUNNY/DOTW_DATE"));

        tapRow(Robolectric.buildActivity(AmbientModeActivity.class).setup().get(), app.getString(R.string.ambient_only));
        assertEquals("AMBIENTONLY", prefs().getString("com.bravalia.unicornwear.datevisibility.bunny", null));
        assertTrue(HostPart.nodeGot("phone-1", "datevisibility/BUNNY/AMBIENTONLY"));

        tapRow(Robolectric.buildActivity(TimeoutModeActivity.class).setup().get(), app.getString(R.string.secs15));
        // FIFTEEN_SECS is stored as 15 under the timeout key.
        assertEquals(15, prefs().getInt("com.sparkistc.setactivetimeout.bunny", -1));
        assertTrue(HostPart.nodeGot("phone-1", "timeouttime/BUNNY/FIFTEEN_SECS"));

        tapRow(Robolectric.buildActivity(DisplaySizeActivity.class).setup().get(), app.getString(R.string.display_size_large));
        assertEquals("LARGE", prefs().getString("com.bravalia.unicornwear.datedisplaysize", null));
        assertTrue(HostPart.nodeGot("phone-1", "datesize/LARGE"));
    }

    @Test
    public void optionListClearsAPreselectedRowNotYetShown() {
        // Row 0 starts preselected but is never bound; only row 1 gets a view holder.
        List<OptionItem> items = Arrays.asList(new OptionItem(R.string.secs10, true), new OptionItem(R.string.secs15));
        RecyclerViewAdapter adapter = new RecyclerViewAdapter(app, items);
        adapter.setOnOptionItemClickListener(item -> { });
        CustomViewHolder row = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        adapter.onBindViewHolder(row, 1);
        // Clicking the bound row clears isSelected in the item list itself, so row 0 loses its
        // flag without ever having had a view.
        row.optionName.performClick();
        assertFalse(items.get(0).isSelected);
    }

    @Test
    public void complicationSettingsLaunchTheChooserAndStoreTheBottomChoice() {
        // The extras name the slot and the style as plain strings.
        Intent intent = new Intent(app, ComplicationConfigActivity.class)
                .putExtra("ComplicationPosition", "BOTTOM").putExtra("ClockStyle", "CUPID");
        org.robolectric.android.controller.ActivityController<ComplicationConfigActivity> controller =
                Robolectric.buildActivity(ComplicationConfigActivity.class, intent).setup();
        // With no provider chosen, opening the screen stores false for the slot; reading with a
        // default of true makes the condition fail until that write happens.
        assertTrue("no provider is chosen yet", HostPart.await(() -> !prefs().getBoolean("com.bravalia.unicornwear.bottomcompenabled.cupid", true)));

        Intent chooser = shadowOf(controller.get()).getNextStartedActivity();
        // The chooser request targets CUPID's bottom complication id.
        assertEquals(ComplicationHelperActivity.ACTION_START_PROVIDER_CHOOSER, chooser.getAction());
        assertEquals(CompLocationIds.getBottomId(ClockStyle.CUPID),
                chooser.getIntExtra(ComplicationHelperActivity.EXTRA_COMPLICATION_ID, -1));

        // Returning RESULT_OK with provider info marks the slot enabled and finishes the screen.
        shadowOf(controller.get()).receiveResult(chooser, Activity.RESULT_OK, new Intent()
                .putExtra("android.support.wearable.complications.EXTRA_PROVIDER_INFO", new ComplicationProviderInfo("Steps")));
        assertTrue(prefs().getBoolean("com.bravalia.unicornwear.bottomcompenabled.cupid", false));
        assertTrue(controller.get().isFinishing());

        // The host keeps the choice: the next visit reads it back instead of clearing the slot.
        ComponentName face = new ComponentName(app, UnicornFace.class);
        // Records a provider for this face and id, so the next visit's lookup finds it; set back
        // to null at the end so later tests find none.
        ProviderInfoRetriever.providerChosen(face, CompLocationIds.getBottomId(ClockStyle.CUPID), new ComplicationProviderInfo("Steps"));
        // Reset to false first, so the await below sees the next visit's own write of true.
        prefs().edit().putBoolean("com.bravalia.unicornwear.preferencechange", false).commit();
        Robolectric.buildActivity(ComplicationConfigActivity.class, intent).setup();
        assertTrue(HostPart.await(() -> prefs().getBoolean("com.bravalia.unicornwear.preferencechange", false)));
        // The slot stays enabled instead of being cleared.
        assertTrue(prefs().getBoolean("com.bravalia.unicornwear.bottomcompenabled.cupid", false));
        ProviderInfoRetriever.providerChosen(face, CompLocationIds.getBottomId(ClockStyle.CUPID), null);
    }
}
