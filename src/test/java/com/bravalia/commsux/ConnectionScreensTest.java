package com.bravalia.commsux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bravalia.comms.GoogleWearableListenerService;
import com.bravalia.commsux.ui.activities.ActivityFaq;
import com.bravalia.commsux.ui.activities.ActivitySplashConnectWatch;
import com.bravalia.commsux.ui.activities.ActivitySplashInstallOnAndroidWatch;
import com.bravalia.commsux.ui.activities.ActivitySplashInstallOnSamsungWatch;
import com.bravalia.unicornwear.HostPart;
import com.google.android.gms.wearable.CapabilityClient;
import com.google.android.gms.wearable.Wearable;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAccessory;
import com.samsung.android.sdk.accessory.SAPeerAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** The connect, install and help screens, with the stand-ins doing the watch's part. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionScreensTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        HostPart.newProcess();
        HostPart.installApp("com.google.android.wearable.app");
        HostPart.installApp("com.samsung.accessory");
        SAAgent.setServiceChannelIds(0);
        // Binding the Samsung service lets its peer discovery run for the Samsung install screen.
        HostPart.bindSamsungService();
    }

    @After
    public void tearDown() {
        // Pending main-looper work runs first, while the nodes and agents it may touch still
        // exist.
        idle();
        Wearable.disconnectAll();
        SAAgent.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The watch's part: a watch running the app is paired and the listener hears of it. */
    private void connectSupportedAndroidWatch() {
        Wearable.connectNode("watch-1", "Pixel Watch", true, "unicornwear_watch_app");
        GoogleWearableListenerService listener = Robolectric.setupService(GoogleWearableListenerService.class);
        // The capability is read after the node connects, so it includes watch-1. Idling then
        // delivers the peer-state broadcast to any open screen.
        listener.onCapabilityChanged(Wearable.getCapabilityClient(app)
                .getCapability("unicornwear_watch_app", CapabilityClient.FILTER_REACHABLE).getResult());
        idle();
    }

    @Test
    public void connectScreenOpensTheWatchAppsStorePage() {
        ActivitySplashConnectWatch screen = Robolectric.buildActivity(ActivitySplashConnectWatch.class).setup().get();
        // Tapping the Samsung tile opens the store page of the Samsung watch manager app and
        // finishes the screen.
        screen.findViewById(R.id.samsung_s3_splash).performClick();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals("market://details?id=com.samsung.android.app.watchmanager", store.getDataString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void connectScreenHelpOpensTheFaqAndLongPressSkips() {
        ActivitySplashConnectWatch screen = Robolectric.buildActivity(ActivitySplashConnectWatch.class).setup().get();
        View help = screen.findViewById(R.id.need_help_button);
        help.performClick();
        // A short click opens the FAQ screen. A long press on the same button instead sets
        // RESULT_OK with skipSplash set.
        assertEquals(ActivityFaq.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        help.performLongClick();
        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(shadow.getResultIntent().getBooleanExtra("skipSplash", false));
    }

    @Test
    public void connectScreenClosesWhenAWatchConnects() {
        ActivitySplashConnectWatch screen = Robolectric.buildActivity(ActivitySplashConnectWatch.class).setup().get();
        // Once a supported watch connects, the screen finishes itself and returns skipSplash as
        // true.
        connectSupportedAndroidWatch();
        assertTrue(screen.isFinishing());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("skipSplash", false));
    }

    @Test
    public void androidInstallScreenAsksTheWatchToOpenTheStore() {
        // An unsupported watch is connected before the screen opens, so the screen can send it a
        // remote intent for the app's store page and show the open-on-watch button.
        Wearable.connectNode("watch-2", "Old Watch", true, "unicornwear_watch_app_v1");
        ActivitySplashInstallOnAndroidWatch screen = Robolectric.buildActivity(ActivitySplashInstallOnAndroidWatch.class).setup().get();
        idle();
        assertEquals("market://details?id=com.bravalia.unicornwear",
                Wearable.remoteIntentsSentTo("watch-2").get(0).getDataString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.splash_open_android_wear_on_watch).getVisibility());

        connectSupportedAndroidWatch();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void androidInstallScreenShowsLegacyInstructionsWhenTheWatchCannotOpenIt() {
        // With no node connected, no remote intent can go out. The screen then shows the legacy
        // install text and hides the button.
        ActivitySplashInstallOnAndroidWatch screen = Robolectric.buildActivity(ActivitySplashInstallOnAndroidWatch.class).setup().get();
        idle();
        assertEquals(app.getString(R.string.install_on_legacy_watch),
                ((TextView) screen.findViewById(R.id.install_on_watch_instructions)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.splash_open_android_wear_on_watch).getVisibility());
    }

    @Test
    public void samsungInstallScreenOpensTheGalaxyStoreAndClosesOnASupportedWatch() {
        SAPeerAccessory galaxyWatch = new SAPeerAccessory(77L, "Galaxy Watch", "AA:BB", 2);
        // The accessory is paired but no peer agent is running the app yet, so the screen stays
        // open after the store button is pressed.
        SAAgent.pairAccessory(galaxyWatch);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        ActivitySplashInstallOnSamsungWatch screen = Robolectric.buildActivity(ActivitySplashInstallOnSamsungWatch.class).setup().get();
        screen.findViewById(R.id.open_samsung_galaxy_store_button).performClick();
        assertEquals("https://galaxystore.samsung.com/detail/com.bravalia.unicornwear.tizen",
                shadowOf(app).getNextStartedActivity().getDataString());
        assertFalse(screen.isFinishing());

        // Registering a peer agent on the same accessory makes it a supported watch. The screen
        // then finishes once looper time passes.
        SAAgent.registerPeer(new SAPeerAgent("peer-1", "UnicornWear", "2.0", galaxyWatch));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void faqKeepsTheHelpHostInsideAndSendsOthersOut() {
        ActivityFaq faq = Robolectric.buildActivity(ActivityFaq.class).setup().get();
        WebView webView = findWebView(faq.getWindow().getDecorView());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The FAQ loads the help desk's solutions page when it opens.
        assertEquals("https://helpdesk.example/support/solutions", shadowOf(webView).getLastLoadedUrl());

        // Returning false keeps links on the help host inside the WebView. Links to any other host
        // are overridden and handed to an activity with the URL as data.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://helpdesk.example/support/solutions/1"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://elsewhere.example/page"));
        assertEquals("https://elsewhere.example/page", shadowOf(faq).getNextStartedActivity().getDataString());

        // As on a phone with no mail app, a link that nothing opens leaves the screen as it was.
        shadowOf(faq.getApplication()).checkActivities(true);
        // With activity checks on, an intent that nothing resolves cannot be started. The call
        // must still return true without throwing and leave the screen open.
        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:help@helpdesk.example"));
        assertFalse(faq.isFinishing());
    }

    /**
     * Depth-first search of the view tree that returns the first WebView found, or null when there
     * is none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
