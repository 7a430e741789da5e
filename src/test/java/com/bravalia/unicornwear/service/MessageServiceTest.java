/*
 * Runs MessageService under Robolectric and feeds it watch messages through the Wear listener
 * service. Each test then checks the shared preferences the service writes, the UPDATE_REQUESTED
 * local broadcasts it sends and the answers that reach the watch. fromWatch hands a message path
 * to the listener and idles the main looper, so everything posted there is done before the
 * assertions run. Each test starts from HostPart.newProcess and bindSamsungService, and tearDown
 * calls Wearable.disconnectAll and SAAgent.reset.
 */
package com.bravalia.unicornwear.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravalia.comms.GoogleWearableListenerService;
import com.bravalia.unicornwear.CodeTypeEnum;
import com.bravalia.unicornwear.CommonDefs;
import com.bravalia.unicornwear.HostPart;
import com.bravalia.unicornwear.IapKeyVerifier;
import com.bravalia.unicornwear.handlers.SupportedFeaturesHandler;
import com.google.android.gms.wearable.Wearable;
import com.samsung.android.sdk.accessory.SAAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The phone's message service, fed by the Wear listener as the watch's messages arrive. */
@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest {

    private Application app;
    private MessageService service;
    private GoogleWearableListenerService listener;
    /**
     * Counts UPDATE_REQUESTED broadcasts seen since setUp; JUnit makes a new test instance for
     * each test, so the count starts at zero.
     */
    private int updates;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        HostPart.newProcess();
        HostPart.bindSamsungService();
        service = Robolectric.setupService(MessageService.class);
        listener = Robolectric.setupService(GoogleWearableListenerService.class);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates++;
            }
        }, new IntentFilter(CommonDefs.UPDATE_REQUESTED));
    }

    @After
    public void tearDown() {
        Wearable.disconnectAll();
        SAAgent.reset();
    }

    private void fromWatch(String message) {
        // The message event is given as a lambda that returns the full path, such as
        // clockstyle/CUPID.
        listener.onMessageReceived(() -> message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SharedPreferences prefs() {
        // This package-named private file is where the assertions expect the service to store the
        // watch's settings.
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    @Test
    public void aServiceCreatedAgainHandlesEachMessageOnce() {
        // A second service is created after the first is destroyed; one message must then yield
        // exactly one update, so the old instance must not handle it as well.
        service.onDestroy();
        Robolectric.setupService(MessageService.class);
        fromWatch("clockstyle/CUPID");
        assertEquals(1, updates);
    }

    @Test
    public void watchSettingsAreStoredPerStyleAndAnnounced() {
        fromWatch("clockstyle/CUPID");
        // A path with a style segment is stored under a key with that style appended in lowercase,
        // e.g. SANTA gives dateformat.santa; clockstyle carries no style and uses the plain key.
        fromWatch("dateformat/SANTA/DAYONLY");
        fromWatch("twentyfourhour/BUNNY/true");
        fromWatch("fontselected/SURFER/bangers");
        fromWatch("supportedfeatureresponse/{\"a\":[]}");

        assertEquals("CUPID", prefs().getString("com.bravalia.unicornwear.clockstyletype", null));
        assertEquals("DAYONLY", prefs().getString("com.bravalia.unicornwear.dateformat.santa", null));
        assertTrue(prefs().getBoolean("com.bravalia.unicornwear.timeformat.bunny", false));
        assertEquals("bangers", prefs().getString("com.bravalia.unicornwear.fontselected.surfer", null));
        // There is one broadcast per message, and the feature response counts too.
        assertEquals(5, updates);
    }

    @Test
    public void theWatchsFeatureListIsStoredFeatureByFeature() {
        prefs().edit().putString("com.bravalia.unicornwear.clockstyletype", "BUNNY").commit();
        String watchFeatures = SupportedFeaturesHandler.getSupportedFeatures(app);
        // Clearing after the feature list is built means the values checked below can only come
        // from the message.
        prefs().edit().clear().commit();

        fromWatch("supportedfeatureresponse/" + watchFeatures);
        assertEquals("BUNNY", prefs().getString("com.bravalia.unicornwear.clockstyletype", null));
        // The bunny font arrives through the feature list even though no font was stored when that
        // list was built.
        assertEquals("DELIUS_SWASHR", prefs().getString("com.bravalia.unicornwear.fontselected.bunny", null));
        assertTrue(prefs().getBoolean("com.bravalia.unicornwear.preferencechange", false));
    }

    @Test
    public void ownershipRequestIsAnsweredWithACodeTheWatchAccepts() throws Exception {
        HostPart.installApp("com.google.android.wearable.app");
        Wearable.connectNode("watch-1", "Pixel Watch", true, "unicornwear_watch_app");
        service.watchClients.connect();
        // Idling lets the clients' connection finish before any message is sent.
        shadowOf(Looper.getMainLooper()).idle();
        IapKeyVerifier watchVerifier = new IapKeyVerifier(app);
        String appCode = watchVerifier.getAppCode();

        fromWatch("skuownershiprequest/SANTA/" + appCode);
        // Before the SKU is granted on the phone, the watch is told skuremoved.
        assertTrue(HostPart.nodeGot("watch-1", "skuownershipresponse/SANTA/skuremoved"));

        service.iapManager.publishIapGrantedFromPhone(Collections.singletonList(CommonDefs.SANTA_WEAR_SKU));
        fromWatch("skuownershiprequest/SANTA/" + appCode);
        String code = null;
        // await waits until a coded answer has been sent to the watch; the loop below then keeps
        // the last answer that matches.
        HostPart.await(() -> Wearable.messagesSentTo("watch-1").stream()
                .anyMatch(sent -> sent.startsWith("skuownershipresponse/SANTA/") && !sent.endsWith("skuremoved")));
        for (String sent : Wearable.messagesSentTo("watch-1")) {
            if (sent.startsWith("skuownershipresponse/SANTA/") && !sent.endsWith("skuremoved")) {
                code = sent.substring("skuownershipresponse/SANTA/".length());
            }
        }
        // A verifier built on the same app decodes the code back to SANTA_WEAR, so the watch would
        // accept it.
        assertEquals(CodeTypeEnum.SANTA_WEAR, watchVerifier.decryptIapCode(code));
    }

}
