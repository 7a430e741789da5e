package com.bravalia.comms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.BatteryManager;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.robolectric.RuntimeEnvironment;

import com.bravalia.comms.enums.PeerConnectionState;
import com.bravalia.comms.enums.PeerInstalledState;
import com.bravalia.comms.enums.TransferStatus;
import com.bravalia.comms.icd.InterfaceControlData;
import com.google.android.gms.wearable.CapabilityClient;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.PutDataRequest;
import com.bravalia.comms.enums.PeerSdk;
import com.bravalia.comms.enums.PeerType;
import com.bravalia.comms.messages.WhittakerMessage;
import com.bravalia.comms.messages.WhittakerMessageSerializer;
import com.bravalia.unicornwear.CapabilityChecker;
import com.google.android.gms.wearable.Wearable;

import com.bravalia.unicornwear.HostPart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The Google side of WatchClients, with the data-layer stand-in doing the watch's part. */
@RunWith(RobolectricTestRunner.class)
public class GoogleWatchClientsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs before any client or service is created, so each test begins from the state
        // HostPart sets up for a new process.
        HostPart.newProcess();
        HostPart.installApp("com.google.android.wearable.app");
    }

    @After
    public void tearDown() {
        // Removes the nodes connected during the test, so the next test starts with none paired.
        Wearable.disconnectAll();
    }

    /**
     * Builds clients with Samsung disabled, so only the Google client takes part. Idling after
     * connect runs the posted connection work before callers assert on peer state.
     */
    private WatchClients connectedClients() {
        GoogleWatchClient google = new GoogleWatchClient(app, true, new GoogleMessagingUtils(app, true), new DiagnosticLogger(app));
        WatchClients clients = new WatchClients.Builder(app, google).logEnabled(true).samsungEnabled(false).build();
        clients.connect();
        shadowOf(Looper.getMainLooper()).idle();
        return clients;
    }

    @Test
    public void messageReachesSupportedAndUnsupportedNodes() throws Exception {
        // The two nodes advertise different capability names: watch-1 counts as a supported peer
        // and watch-2, with the _v1 name, as an unsupported one.
        Wearable.connectNode("watch-1", "Pixel Watch", true, "unicornwear_watch_app");
        Wearable.connectNode("watch-2", "Old Watch", true, "unicornwear_watch_app_v1");
        WatchClients clients = connectedClients();

        assertEquals(PeerConnectionState.CONNECTED, clients.getPeerConnectionState(PeerType.SUPPORTED, PeerSdk.ANDROID));
        assertTrue(clients.isUnsupportedPeerConnected());

        clients.sendToWatch(new WhittakerMessage("clockstyle").with("SANTA"));
        // await polls until the condition holds, because the sends run on background work.
        // Asserting immediately could race them.
        HostPart.await(() -> Wearable.messagesSentTo("watch-1").size() >= 1);
        HostPart.await(() -> Wearable.messagesSentTo("watch-2").size() >= 1);
        // The serialized text is the id followed by each value, joined by slashes: "clockstyle"
        // with "SANTA" becomes "clockstyle/SANTA". Supported and unsupported nodes get the same
        // text.
        assertEquals(Collections.singletonList("clockstyle/SANTA"), Wearable.messagesSentTo("watch-1"));
        assertEquals(Collections.singletonList("clockstyle/SANTA"), Wearable.messagesSentTo("watch-2"));
    }

    @Test
    public void capabilityChangeBecomesPeerState() {
        WatchClients clients = connectedClients();
        // The service is created as Android would create it, but its capability callback is fed by
        // hand in this test.
        GoogleWearableListenerService listener = Robolectric.setupService(GoogleWearableListenerService.class);

        Wearable.connectNode("watch-1", "Pixel Watch", true, "unicornwear_watch_app");
        listener.onCapabilityChanged(capability("unicornwear_watch_app"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(clients.isSupportedPeerConnected());
        assertEquals(PeerInstalledState.INSTALLED, clients.getPeerInstalledState(PeerSdk.ANDROID));

        Wearable.connectNode("watch-2", "Old Watch", false, "unicornwear_watch_app_v1");
        listener.onCapabilityChanged(capability("unicornwear_watch_app_v1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(clients.isUnsupportedPeerConnected());

        // After disconnectAll the same capability lookup returns no nodes, so the listener reports
        // the supported peer as gone.
        Wearable.disconnectAll();
        listener.onCapabilityChanged(capability("unicornwear_watch_app"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(clients.isSupportedPeerConnected());

        // The receiver is registered only now, so it sees just the broadcast for the unknown
        // capability. An unrecognized name is reported with peer type ANY, and the cast shows the
        // broadcast is an IntentPeerState.
        List<PeerType> seen = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                seen.add(((IntentPeerState) intent).getPeerType());
            }
        }, new IntentFilter("PeerState"));
        listener.onCapabilityChanged(capability("other_app"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(PeerType.ANY), seen);
    }

    @Test
    public void photoGoesAsDataItemAndAckMarksSuccess() {
        Wearable.connectNode("watch-1", "Pixel Watch", true, "unicornwear_watch_app");
        WatchClients clients = connectedClients();
        // Image number 7 is the key that both the ack broadcast and getPhotoTransferStatus use.
        clients.sendToWatchAsync(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), 7, false, 1L, true, false);
        HostPart.await(() -> Wearable.dataItemsSentTo("watch-1").size() >= 1);

        PutDataRequest item = Wearable.dataItemsSentTo("watch-1").get(0);
        // The photo goes out as a data item on the /image path carrying its image number. It stays
        // SENDING until an ack arrives.
        assertEquals("/image", item.getPath());
        assertEquals(7, item.getDataMap().get("imageNumber"));
        assertEquals(TransferStatus.SENDING, clients.getPhotoTransferStatus(7));

        // The ack is a global broadcast carrying the image number. Idling delivers it to the
        // clients' receiver, which marks the transfer SUCCESS.
        app.sendBroadcast(new Intent("com.bravalia.phototransfersuccess").putExtra("com.bravalia.phototransfersuccessnum", 7));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TransferStatus.SUCCESS, clients.getPhotoTransferStatus(7));
    }

    @Test
    public void unackedPhotoIsRetriedThenFails() {
        Wearable.connectNode("watch-1", "Pixel Watch", true, "unicornwear_watch_app");
        WatchClients clients = connectedClients();
        clients.sendToWatchAsync(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), 8, false, 1L, true, false);
        // Each round waits for the nth copy of the data item, then moves the main looper clock on
        // five seconds so any pending timeout runs. Three sends with no ack end in FAILURE.
        for (int attempt = 1; attempt <= 3; attempt++) {
            // Copied into an effectively final local so the lambda can capture it.
            int sent = attempt;
            HostPart.await(() -> Wearable.dataItemsSentTo("watch-1").size() >= sent);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
        assertEquals(3, Wearable.dataItemsSentTo("watch-1").size());
        assertEquals(TransferStatus.FAILURE, clients.getPhotoTransferStatus(8));
        // Robolectric records the global broadcasts the app sent. The failure broadcast carries
        // the image number under the same extra key as the success broadcast.
        List<Intent> failures = shadowOf(app).getBroadcastIntents();
        assertTrue(failures.stream().anyMatch(i -> "com.bravalia.phototransferfailure".equals(i.getAction())
                && i.getIntExtra("com.bravalia.phototransfersuccessnum", -1) == 8));
    }

    @Test
    public void clientWithoutTheCustomPathSendsTheImageEncoded() throws Exception {
        List<WhittakerMessage> sent = Collections.synchronizedList(new ArrayList<>());
        // The anonymous subclass captures messages instead of sending them. The list is
        // synchronized because the async send calls it from another thread while the test polls
        // it.
        WatchClient client = new DisabledSamsungWatchClient(app, true) {
            @Override
            public void sendToWatch(Pipeline pipeline, WhittakerMessage message) {
                sent.add(message);
            }
        };
        client.sendToWatchAsync(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), 3, false, 1L, true, false);
        assertTrue(HostPart.await(() -> !sent.isEmpty()));
        // Without a custom image path the bitmap goes as an image command. For image 3 the text
        // begins "image/3/0/1/1/@", with the encoded image data after the "@".
        assertTrue(WhittakerMessageSerializer.from(sent.get(0)).startsWith("image/3/0/1/1/@"));
    }

    @Test
    public void unreadableZipIsNotSent() {
        Wearable.connectNode("watch-1", "Pixel Watch", true, "unicornwear_watch_app");
        WatchClients clients = connectedClients();
        // The file was never created, so the zip cannot be read.
        clients.sendToWatchAsync(new File(app.getCacheDir(), "missing.zip"), 9, false, 1L);
        // await returns false when its condition never holds within its wait, so this proves no
        // data item went out in that time.
        assertFalse(HostPart.await(() -> !Wearable.dataItemsSentTo("watch-1").isEmpty()));
    }

    @Test
    public void appWithoutMetaDataStillStarts() {
        // Clearing the package's meta-data makes the manifest flag read as false. The rest of the
        // test passes only if none of these constructors or service setup throws.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        assertFalse(CommsUtils.isLoggingEnabledInManifest(app));
        assertFalse(new DiagnosticLogger(app).logEnabled);
        new GoogleMessagingUtils(app, true);
        Robolectric.setupService(GoogleWearableListenerService.class);
    }

    @Test
    public void batteryAndChargingGoToTheWatch() throws Exception {
        Wearable.connectNode("watch-1", "Pixel Watch", true, "unicornwear_watch_app");
        WatchClients clients = connectedClients();
        clients.sendBatteryLevelToWatch(42);
        clients.updateChargingStatusOnWatch(BatteryManager.BATTERY_STATUS_FULL);
        clients.updateChargingStatusOnWatch(BatteryManager.BATTERY_STATUS_DISCHARGING);
        // Three messages are expected: one for battery and one for each charging update. FULL
        // becomes "charging/true" and DISCHARGING becomes "charging/false".
        HostPart.await(() -> Wearable.messagesSentTo("watch-1").size() >= 3);
        // Each message goes out on its own background task, so their order is not fixed.
        List<String> sent = Wearable.messagesSentTo("watch-1");
        // Sorting the texts puts "battery/42" before "charging/false" before "charging/true",
        // which gives the assertion a fixed order.
        Collections.sort(sent);
        assertEquals(Arrays.asList("battery/42", "charging/false", "charging/true"), sent);
    }

    @Test
    public void icdResponseTurnsOnZipSupport() {
        WatchClients clients = connectedClients();
        assertFalse(clients.supportsZipfileComms());
        // Zip support starts off and is switched on only by an ICD response whose
        // zipFileCapability reports isSupported true.
        clients.processIcdResponse(InterfaceControlData.fromJSON("{\"zipFileCapability\":{\"isSupported\":true}}"));
        assertTrue(clients.supportsZipfileComms());
    }

    @Test
    public void phoneMessageSenderReachesEveryNode() throws Exception {
        // These nodes advertise no capability. The phone sender must still reach every connected
        // node.
        Wearable.connectNode("phone-1", "Phone", true);
        Wearable.connectNode("phone-2", "Tablet", true);
        PhoneMessageSenderHelper.sendMessageToPhone(app, new WhittakerMessage("fontselected").with("BUNNY").with("salsa"));
        HostPart.await(() -> Wearable.messagesSentTo("phone-1").size() >= 1);
        HostPart.await(() -> Wearable.messagesSentTo("phone-2").size() >= 1);
        assertEquals(Collections.singletonList("fontselected/BUNNY/salsa"), Wearable.messagesSentTo("phone-1"));
        assertEquals(Collections.singletonList("fontselected/BUNNY/salsa"), Wearable.messagesSentTo("phone-2"));
    }

    @Test
    public void capabilityCheckerStoresWhetherTheWatchHasTheApp() throws Exception {
        CountDownLatch missing = new CountDownLatch(1);
        // With no node paired, the callback still runs and the latch counts down.
        CapabilityChecker.checkIfWatchHasApp(app, missing::countDown);
        assertTrue(missing.await(5, TimeUnit.SECONDS));
        // The default of true means the assertion passes only if false was actually stored.
        assertFalse(prefs().getBoolean("com.bravalia.unicornwear.uwappisconnected", true));

        Wearable.connectNode("watch-1", "Pixel Watch", true, "unicornwear_watch_app");
        // A null callback is allowed. The test then waits for the stored flag to turn true.
        CapabilityChecker.checkIfWatchHasApp(app, null);
        HostPart.await(() -> prefs().getBoolean("com.bravalia.unicornwear.uwappisconnected", false));
        assertTrue(prefs().getBoolean("com.bravalia.unicornwear.uwappisconnected", false));
    }

    /**
     * Reads the preferences file named after the package, the same file CapabilityChecker's flag
     * is checked in.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    private CapabilityInfo capability(String name) {
        return Wearable.getCapabilityClient(app).getCapability(name, CapabilityClient.FILTER_REACHABLE).getResult();
    }

}
