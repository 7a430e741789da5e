package com.bravalia.comms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravalia.comms.enums.PeerConnectionState;
import com.bravalia.comms.enums.PeerSdk;
import com.bravalia.comms.enums.PeerType;
import com.bravalia.comms.enums.TransferStatus;
import com.bravalia.comms.messages.WhittakerMessage;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAccessory;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessoryfiletransfer.SAFileTransfer;

import com.bravalia.unicornwear.HostPart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The Samsung accessory service, set up as Android would, with the SDK stand-in as the watch. */
@RunWith(RobolectricTestRunner.class)
public class SamsungAccessoryMessageServiceTest {

    /**
     * One peer agent on one accessory, shared by setUp and every socket lookup in the tests.
     */
    private final SAPeerAgent watch = new SAPeerAgent("peer-1", "UnicornWear", "2.0",
            new SAPeerAccessory(77L, "Galaxy Watch", "AA:BB", 2));

    @Before
    public void setUp() {
        HostPart.newProcess();
        HostPart.installApp("com.samsung.accessory");
        // The tests read and inject socket data on channel 0, the id set here.
        SAAgent.setServiceChannelIds(0);
        SAAgent.registerPeer(watch);
    }

    @After
    public void tearDown() {
        SAAgent.reset();
    }

    @Test
    public void findsConnectsSendsAndReceives() throws Exception {
        SamsungAccessoryMessageService service = Robolectric.setupService(SamsungAccessoryMessageService.class);
        // Advancing the looper ten seconds lets the service's posted and delayed work find the
        // peer and open its socket.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        assertEquals(PeerConnectionState.CONNECTED, service.getPeerConnectionState(PeerType.SUPPORTED));
        SASocket socket = SAAgent.socketFor(watch);
        assertNotNull(socket);

        service.send(Pipeline.COMMAND, new WhittakerMessage("clockstyle").with("BUNNY"));
        // A COMMAND send writes the serialized text as UTF-8 bytes. It is the first payload
        // recorded on channel 0.
        assertEquals("clockstyle/BUNNY", new String(socket.sentOn(0).get(0), StandardCharsets.UTF_8));

        List<String> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(service).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(new String(intent.getByteArrayExtra(IntentMessageReceived.MESSAGE_DATA), StandardCharsets.UTF_8));
            }
        }, new IntentFilter(IntentMessageReceived.ACTION));
        // Bytes arriving on the socket are re-broadcast locally with the raw bytes in
        // MESSAGE_DATA. Idling delivers the broadcast to the receiver.
        socket.onReceive(0, "skuownershiprequest/SANTA/123".getBytes(StandardCharsets.UTF_8));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("skuownershiprequest/SANTA/123", received.get(0));
    }

    @Test
    public void watchClientsSendThroughTheServiceSocket() {
        WatchClients clients = connectedClients(RuntimeEnvironment.getApplication());
        assertEquals(PeerConnectionState.CONNECTED, clients.getPeerConnectionState(PeerType.SUPPORTED, PeerSdk.SAMSUNG));

        clients.sendToWatch(new WhittakerMessage("datevisibility").with("CUPID").with("OFF"));
        assertEquals("datevisibility/CUPID/OFF",
                new String(SAAgent.socketFor(watch).sentOn(0).get(0), StandardCharsets.UTF_8));

        // As on Android, an unbound connection hears nothing more.
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
        // Each call is made twice: repeated disconnects must be harmless, and repeated connects
        // must leave exactly one bound service connection.
        clients.disconnect();
        clients.disconnect();
        clients.connect();
        clients.connect();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
        clients.sendToWatch(new WhittakerMessage("datevisibility").with("CUPID").with("ON"));
        // A total of two sends on channel 0 shows the rebound clients reach the same socket as
        // before.
        assertEquals(2, SAAgent.socketFor(watch).sentOn(0).size());
    }

    @Test
    public void initIsRetriedUntilTheAccessoryFrameworkIsThere() {
        // Without the accessory framework the service cannot connect at first. Reinstalling the
        // package and advancing the looper again lets a later retry succeed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.samsung.accessory");
        SamsungAccessoryMessageService service = Robolectric.setupService(SamsungAccessoryMessageService.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(PeerConnectionState.NOT_CONNECTED, service.getPeerConnectionState(PeerType.SUPPORTED));

        HostPart.installApp("com.samsung.accessory");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(PeerConnectionState.CONNECTED, service.getPeerConnectionState(PeerType.SUPPORTED));
    }

    @Test
    public void zipGoesAsAFileTransferAndItsCompletionMarksSuccess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WatchClients clients = connectedClients(app);

        // The file name follows the image number, and its first four bytes are the zip signature.
        File zip = new File(app.getCacheDir(), "tmp5.jpg");
        try (FileOutputStream out = new FileOutputStream(zip)) {
            out.write(new byte[]{'P', 'K', 3, 4});
        }
        clients.sendToWatchAsync(zip, 5, false, 1L);
        HostPart.await(() -> clients.getPhotoTransferStatus(5) == TransferStatus.SUCCESS);
        // The client sends a copy of the file, under its name in the app's pictures folder.
        String copy = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "tmp5.jpg").getAbsolutePath();
        // sentFiles lists the paths handed to the file transfer, so this checks that the copy was
        // sent.
        assertTrue(SAFileTransfer.sentFiles().contains(copy));
        assertEquals(TransferStatus.SUCCESS, clients.getPhotoTransferStatus(5));
    }

    /** WatchClients bound, as Android binds it, to a service that has found and connected the watch. */
    private static WatchClients connectedClients(Application app) {
        // The service is bound and given ten seconds of looper time to connect the watch before
        // the clients are built. connect then binds the clients to that running service.
        HostPart.bindSamsungService();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        WatchClients clients = new WatchClients.Builder(app,
                new GoogleWatchClient(app, true, new GoogleMessagingUtils(app, true), new DiagnosticLogger(app)))
                .logEnabled(true).samsungEnabled(true).build();
        clients.connect();
        shadowOf(Looper.getMainLooper()).idle();
        return clients;
    }

    @Test
    public void diagnosticsKeepTheNewest750AndTakeBroadcasts() {
        Application app = RuntimeEnvironment.getApplication();
        DiagnosticLogger logger = new DiagnosticLogger(app);
        // 800 entries against a limit of 750 means the oldest 50 are dropped, so the first line
        // kept is "entry 50".
        for (int i = 0; i < 800; i++) {
            logger.log("test", com.bravalia.entities.logging.LogLevel.INFO, "entry " + i);
        }
        // The diagnostics are returned as one string with an entry per line.
        String[] lines = logger.getConnectionDiagnostics().split(System.lineSeparator());
        assertEquals(750, lines.length);
        assertTrue(lines[0].contains("entry 50"));

        // An entry sent as a broadcast from elsewhere reaches the logger once the looper idles. It
        // is appended last, as a JSON object followed by a comma.
        new DiagnosticLoggingBroadcaster(app).broadcast("tag", "wcm-1", "dev-9", com.bravalia.entities.logging.LogLevel.WARN, "from elsewhere");
        shadowOf(Looper.getMainLooper()).idle();
        String last = logger.getConnectionDiagnostics();
        assertTrue(last.endsWith("\"level\":\"WARN\",\"wcmId\":\"wcm-1\",\"deviceId\":\"dev-9\",\"msg\":\"from elsewhere\"},"));
    }
}
