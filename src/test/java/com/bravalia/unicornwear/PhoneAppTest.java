/*
 * Drives the phone app's activities under Robolectric and checks what they leave behind: values in
 * the package-named shared preferences, messages that reach a connected watch node, the next
 * activity started and the dialog showing. Each test starts from setUp's fresh process, with the
 * wear and accessory packages installed and the accessory service bound. tearDown drains the main
 * looper and drops every connected node and paired accessory, so no test sees another's watch.
 * Most steps follow an action with an idle of the main looper, because the app posts its UI work
 * and broadcasts there, and an assertion made before that idle would still see the old state.
 */
package com.bravalia.unicornwear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravalia.commsux.ui.activities.ActivitySplashConnectWatch;
import com.bravalia.commsux.ui.activities.ActivitySplashInstallOnAndroidWatch;
import com.bravalia.commsux.ui.activities.ActivitySplashInstallOnSamsungWatch;
import com.bravalia.commsux.ui.activities.ActivitySplashScreen;
import com.google.android.gms.wearable.Wearable;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAccessory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;

/** The phone app's screens as the app joins them, with the stand-ins doing the watch's part. */
@RunWith(RobolectricTestRunner.class)
public class PhoneAppTest {

    /**
     * Set again in each setUp; prefs() and every intent built here use it.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clears the LocalBroadcastManager singleton first, so receivers registered by the
        // previous test's activities can't answer this test's UPDATE_REQUESTED broadcasts.
        HostPart.newProcess();
        // Both packages exist before any activity starts, so a package-manager lookup for either
        // finds it during launch.
        HostPart.installApp("com.google.android.wearable.app");
        HostPart.installApp("com.samsung.accessory");
        HostPart.bindSamsungService();
    }

    @After
    public void tearDown() {
        // ButterKnife's click debouncing turns itself back on through the main looper.
        idle();
        // Drops the nodes connected by this test, so the next test's splash finds no watch unless
        // it connects one.
        Wearable.disconnectAll();
        // Forgets any accessory paired by this test.
        SAAgent.reset();
    }

    /**
     * The preferences file named after the package: the selected style sits under clockstyletype,
     * and per-style options under keys ending in the lower-cased style name, such as
     * dateformat.santa.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Runs the tasks already due on the main looper without moving the clock; work delayed into
     * the future needs idleFor, as splashAfterItsChecks uses.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ActivitySeasonalSelector launchSelector() {
        // skipSplash stops the selector from starting the splash check, which
        // firstLaunchStartsTheSplashCheck shows it does without this extra.
        Intent intent = new Intent(app, ActivitySeasonalSelector.class).putExtra("skipSplash", true);
        ActivitySeasonalSelector selector = Robolectric.buildActivity(ActivitySeasonalSelector.class, intent).setup().get();
        idle();
        return selector;
    }

    @Test
    public void firstLaunchStartsTheSplashCheck() {
        ActivitySeasonalSelector selector = Robolectric.buildActivity(ActivitySeasonalSelector.class).setup().get();
        // No idle runs first, so the selector starts the splash screen during setup itself.
        Intent next = shadowOf(selector).getNextStartedActivity();
        assertEquals(ActivitySplashScreen.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void selectingAnOwnedStyleStoresItAndTellsTheWatch() throws Exception {
        // The node is connected before launch, so the selector has a watch to send to; nodeGot
        // later reads what was sent to the id watch-1.
        Wearable.connectNode("watch-1", "Pixel Watch", true, "unicornwear_watch_app");
        ActivitySeasonalSelector selector = launchSelector();
        // The BUNNY grant makes the style owned before it is picked, so the select button stores
        // it rather than asking for a purchase.
        selector.iapManager.publishIapGrantedFromPhone(Collections.singletonList(CommonDefs.BUNNY_WEAR_SKU));

        // Page 3 is the style that the select click stores below as BUNNY.
        selector.viewPager.setCurrentItem(3);
        idle();
        selector.selectButton.performClick();
        idle();

        assertEquals("BUNNY", prefs().getString("com.bravalia.unicornwear.clockstyletype", null));
        // nodeGot polls for up to 3 s, since the message may leave on a background thread after
        // the click.
        assertTrue(HostPart.nodeGot("watch-1", "clockstyle/BUNNY"));
        assertEquals(View.VISIBLE, selector.configureButton.getVisibility());
    }

    @Test
    public void unownedStyleShowsBuyAndThePurchaseLeavesItUnowned() {
        Intent intent = new Intent(app, ActivitySeasonalSelector.class).putExtra("skipSplash", true);
        ActivityController<ActivitySeasonalSelector> controller = Robolectric.buildActivity(ActivitySeasonalSelector.class, intent).setup();
        // Page 4 is the unowned style whose grant later makes the app select SURFER.
        controller.get().viewPager.setCurrentItem(4);
        idle();
        // The phone is turned: the pager comes back on the same page.
        ActivitySeasonalSelector selector = controller.recreate().get();
        idle();
        // After recreation the pager is still on the unowned page, so its buy button shows.
        assertEquals(View.VISIBLE, selector.buyButton.getVisibility());
        // An update re-selects UNICORN; the unowned page on screen keeps its buy button.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(CommonDefs.UPDATE_REQUESTED));
        idle();
        assertEquals(View.VISIBLE, selector.buyButton.getVisibility());

        // The click starts a purchase, but nothing grants the item yet, so after the idle it stays
        // unowned and the stored style stays UNICORN.
        selector.buyButton.performClick();
        idle();
        assertFalse(selector.iapManager.hasOwnedItem(CommonDefs.SURFER_WEAR_SKU));
        assertEquals("UNICORN", prefs().getString("com.bravalia.unicornwear.clockstyletype", null));

        // Once the item bought is granted, the purchase's follow-up selects its style.
        selector.iapManager.publishIapGrantedFromPhone(Collections.singletonList(CommonDefs.SURFER_WEAR_SKU));
        idle();
        assertEquals("SURFER", prefs().getString("com.bravalia.unicornwear.clockstyletype", null));
    }

    @Test
    public void configureOpensOptionsForTheSelectedStyle() {
        ActivitySeasonalSelector selector = launchSelector();
        // Drops the intents started during launch, so the next one read is the configure button's.
        shadowOf(selector).clearNextStartedActivities();
        selector.configureButton.performClick();
        Intent next = shadowOf(selector).getNextStartedActivity();
        assertEquals(ActivityOptions.class.getName(), next.getComponent().getClassName());
        // Nothing was selected before, so the selector passes UNICORN, the style every launch here
        // starts on.
        assertEquals("UNICORN", next.getStringExtra("com.bravalia.unicornwear.clockstyletype"));
    }

    /** Launches the app from the launcher; returns the dialog it left showing, or null. */
    private AlertDialog launchFromLauncher() {
        // Forgets earlier dialogs, so a launch that shows none yields null rather than the
        // previous launch's dialog.
        ShadowDialog.reset();
        // Each call is a separate launch without skipSplash; the launch count the prompt depends
        // on survives across these calls within one test, which is why the third one asks.
        Robolectric.buildActivity(ActivitySeasonalSelector.class).setup();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that was already dismissed counts as none.
        return dialog != null && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    private static String message(AlertDialog dialog) {
        // android.R.id.message is the AlertDialog's body text, so this returns the question shown.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void press(AlertDialog dialog, int which) {
        // The idle lets the dismissal, and any follow-up dialog the click posts, happen before the
        // caller reads getLatestDialog.
        dialog.getButton(which).performClick();
        idle();
    }

    @Test
    public void reviewPromptAsksOnTheThirdLaunchAndNotAgainAfterNoThanks() {
        // Launches one and two show nothing; launch three shows the enjoyment question.
        assertNull(launchFromLauncher());
        assertNull(launchFromLauncher());
        AlertDialog enjoying = launchFromLauncher();
        assertNotNull(enjoying);
        assertEquals("Are you enjoying Unicorn Wear?", message(enjoying));

        // Yes leads to the prompt to leave a rating; declining it there stops the question for
        // good, shown by twelve silent launches, more than the ten-launch gap that Not now gets in
        // the next test.
        press(enjoying, DialogInterface.BUTTON_POSITIVE);
        AlertDialog review = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.review_leave_review_prompt), message(review));
        press(review, DialogInterface.BUTTON_NEGATIVE);

        for (int launch = 0; launch < 12; launch++) {
            assertNull(launchFromLauncher());
        }
    }

    @Test
    public void reviewPromptNotNowAsksAgainAfterTenMoreLaunches() {
        launchFromLauncher();
        launchFromLauncher();
        // No to the enjoyment question leads to the feedback prompt instead.
        press(launchFromLauncher(), DialogInterface.BUTTON_NEGATIVE);
        AlertDialog feedback = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.review_provide_feedback_prompt), message(feedback));
        press(feedback, DialogInterface.BUTTON_NEGATIVE);

        // Counting from 1, this covers launches 1 to 9 after declining, each without a dialog;
        // launch 10 below brings the question back.
        for (int launch = 1; launch < 10; launch++) {
            assertNull("launch " + launch, launchFromLauncher());
        }
        AlertDialog again = launchFromLauncher();
        assertNotNull(again);
        press(again, DialogInterface.BUTTON_NEGATIVE);
        // No to the question again, then yes on the feedback prompt, starts a SENDTO intent for
        // the feedback message.
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_SENDTO, shadowOf(app).getNextStartedActivity().getAction());
    }

    private ActivityOptions launchOptions(String style) {
        // The style extra picks which style's options the screen edits; its preference keys and
        // outgoing messages carry that style.
        Intent intent = new Intent(app, ActivityOptions.class).putExtra("com.bravalia.unicornwear.clockstyletype", style);
        ActivityOptions options = Robolectric.buildActivity(ActivityOptions.class, intent).setup().get();
        idle();
        return options;
    }

    @Test
    public void optionTapSavesPerStyleAndTellsTheWatch() throws Exception {
        Wearable.connectNode("watch-1", "Pixel Watch", true, "unicornwear_watch_app");
        ActivityOptions options = launchOptions("UNICORN");
        options.findViewById(R.id.date_format_date).performClick();
        idle();
        // For an owned style the tap saves DATE under the style's own key and sends
        // dateformat/STYLE/VALUE to the watch.
        assertEquals("DATE", prefs().getString("com.bravalia.unicornwear.dateformat.unicorn", null));
        assertTrue(HostPart.nodeGot("watch-1", "dateformat/UNICORN/DATE"));
    }

    @Test
    public void lockedStyleAsksForThePurchaseFirst() throws Exception {
        Wearable.connectNode("watch-1", "Pixel Watch", true, "unicornwear_watch_app");
        // SANTA is not granted, so the tap starts a purchase and the chosen option waits for its
        // result instead of being saved.
        ActivityOptions options = launchOptions("SANTA");
        options.findViewById(R.id.date_format_date).performClick();
        idle();
        assertNull("nothing is saved before the purchase", prefs().getString("com.bravalia.unicornwear.dateformat.santa", null));
        options.iapManager.publishIapGrantedFromPhone(Collections.singletonList(CommonDefs.CUPID_WEAR_SKU));
        idle();
        assertNull("another style's grant buys nothing here", prefs().getString("com.bravalia.unicornwear.dateformat.santa", null));

        // The matching grant completes the waiting choice: DATE is saved and sent, as for an owned
        // style.
        options.iapManager.publishIapGrantedFromPhone(Collections.singletonList(CommonDefs.SANTA_WEAR_SKU));
        idle();
        assertEquals("DATE", prefs().getString("com.bravalia.unicornwear.dateformat.santa", null));
        assertTrue(HostPart.nodeGot("watch-1", "dateformat/SANTA/DATE"));

        // The Buy button starts a purchase of its own, which replaces the option's.
        ActivityOptions bunny = launchOptions("BUNNY");
        bunny.findViewById(R.id.date_format_date).performClick();
        bunny.findViewById(R.id.pro_buy_butto_unicorn).performClick();
        // This grant answers the Buy purchase, which carries no waiting option, so no date format
        // is saved for BUNNY.
        bunny.iapManager.publishIapGrantedFromPhone(Collections.singletonList(CommonDefs.BUNNY_WEAR_SKU));
        idle();
        assertNull(prefs().getString("com.bravalia.unicornwear.dateformat.bunny", null));
    }

    @Test
    public void optionsReloadOnUpdateRequested() {
        ActivityOptions options = launchOptions("UNICORN");
        // commit writes synchronously, so the broadcast handler below reads the new value.
        prefs().edit().putString("com.bravalia.unicornwear.dateformat.unicorn", "SECONDS").commit();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(CommonDefs.UPDATE_REQUESTED));
        idle();
        // 0xFFFFFFFF is opaque white and equals the int -1 that getCurrentTextColor returns for
        // it; the reloaded SECONDS choice shows in that color.
        assertEquals(0xFFFFFFFF, ((Button) options.findViewById(R.id.seconds_icon)).getCurrentTextColor());

        // With another style stored as selected, the next update closes this screen instead of
        // reloading it.
        prefs().edit().putString("com.bravalia.unicornwear.clockstyletype", "SANTA").commit();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(CommonDefs.UPDATE_REQUESTED));
        idle();
        assertTrue("another style was selected meanwhile", options.isFinishing());
    }

    /** The splash screen once its checks have run. */
    private static ActivitySplashScreen splashAfterItsChecks() {
        ActivitySplashScreen splash = Robolectric.buildActivity(ActivitySplashScreen.class).setup().get();
        // Moves the paused main-looper clock 10 s ahead and runs everything that falls due, so the
        // splash screen's delayed checks finish before the caller looks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        return splash;
    }

    private static Intent splashOutcome() {
        ActivitySplashScreen splash = splashAfterItsChecks();
        // A finishing splash has settled without sending the user on, so there is no next screen;
        // otherwise the intent it started names that screen.
        return splash.isFinishing() ? null : shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void splashFinishesForASupportedWatch() {
        Wearable.connectNode("watch-1", "Pixel Watch", true, "unicornwear_watch_app");
        ActivitySplashScreen splash = splashAfterItsChecks();
        assertTrue(splash.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(splash).getResultCode());
        View connected = splash.findViewById(R.id.watch_connected_image_view);
        assertEquals(View.VISIBLE, connected.getVisibility());
        // A height above 1 checks the icon was laid out at real size, not only marked visible.
        assertTrue("the status icon shows", connected.getHeight() > 1);
    }

    @Test
    public void splashSendsAnUnsupportedAndroidWatchToTheInstallScreen() {
        // The node advertises a capability name other than the supported watch's, and the splash
        // treats that watch as needing the install screen.
        Wearable.connectNode("watch-2", "Old Watch", true, "unicornwear_watch_app_v1");
        Intent next = splashOutcome();
        assertNotNull(next);
        assertEquals(ActivitySplashInstallOnAndroidWatch.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void splashSendsASamsungWatchWithoutTheAppToTheSamsungInstallScreen() {
        // A paired accessory and no wear node route to the install screen for that kind of watch.
        SAAgent.pairAccessory(new SAPeerAccessory(77L, "Galaxy Watch", "AA:BB", 2));
        Intent next = splashOutcome();
        assertNotNull(next);
        assertEquals(ActivitySplashInstallOnSamsungWatch.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void splashWithoutAWatchAsksToConnectOne() {
        // No node and no accessory leads to the screen asking to connect a watch.
        Intent next = splashOutcome();
        assertNotNull(next);
        assertEquals(ActivitySplashConnectWatch.class.getName(), next.getComponent().getClassName());
    }
}
