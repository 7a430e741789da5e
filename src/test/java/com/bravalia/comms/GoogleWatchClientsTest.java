package com.bravalia.comms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.bravalia.comms.enums.PeerConnectionState;
import com.bravalia.comms.enums.PeerSdk;
import com.bravalia.comms.enums.PeerType;
import com.bravalia.comms.messages.WhittakerMessage;
import com.google.android.gms.wearable.Wearable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The Google side of WatchClients, with the data-layer stand-in doing the watch's part. */
@RunWith(RobolectricTestRunner.class)
public class GoogleWatchClientsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PackageInfo wearApp = new PackageInfo();
        wearApp.packageName = "com.google.android.wearable.app";
        shadowOf(app.getPackageManager()).installPackage(wearApp);
    }

    @After
    public void tearDown() {
        Wearable.disconnectAll();
    }

    private WatchClients connectedClients() {
        GoogleWatchClient google = new GoogleWatchClient(app, true, new GoogleMessagingUtils(app, true), new DiagnosticLogger(app));
        WatchClients clients = new WatchClients.Builder(app, google).logEnabled(true).samsungEnabled(false).build();
        clients.connect();
        shadowOf(Looper.getMainLooper()).idle();
        return clients;
    }

    @Test
    public void messageReachesSupportedAndUnsupportedNodes() throws Exception {
        Wearable.connectNode("watch-1", "Pixel Watch", true, "unicornwear_watch_app");
        Wearable.connectNode("watch-2", "Old Watch", true, "unicornwear_watch_app_v1");
        WatchClients clients = connectedClients();

        assertEquals(PeerConnectionState.CONNECTED, clients.getPeerConnectionState(PeerType.SUPPORTED, PeerSdk.ANDROID));
        assertTrue(clients.isUnsupportedPeerConnected());

        clients.sendToWatch(new WhittakerMessage("clockstyle").with("SANTA"));
        awaitMessages("watch-1", 1);
        awaitMessages("watch-2", 1);
        assertEquals(Collections.singletonList("clockstyle/SANTA"), Wearable.messagesSentTo("watch-1"));
        assertEquals(Collections.singletonList("clockstyle/SANTA"), Wearable.messagesSentTo("watch-2"));
    }

    static void awaitMessages(String nodeId, int count) throws InterruptedException {
        for (int i = 0; i < 200 && Wearable.messagesSentTo(nodeId).size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
