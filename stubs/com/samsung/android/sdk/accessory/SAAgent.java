/*
 * Stand-in for the Samsung Accessory SDK (not served by any registry; no Samsung watch or
 * accessory framework exists here). Only the members this project calls, plus what the host's
 * part needs.
 */
package com.samsung.android.sdk.accessory;

import android.app.Service;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The accessory agent service. The host's part registers the peers it finds and the service
 * profile's channels; answers come through the callbacks, posted on the main looper.
 */
public abstract class SAAgent extends Service {

    static final String FRAMEWORK_PACKAGE = "com.samsung.accessory";
    public static final int PEER_AGENT_FOUND = 0;
    public static final int FINDPEER_DEVICE_NOT_CONNECTED = 0x701;
    public static final int FINDPEER_SERVICE_NOT_FOUND = 0x702;
    public static final int CONNECTION_SUCCESS = 0;
    public static final int CONNECTION_FAILURE_INVALID_PEERAGENT = 0x409;
    public static final int PEER_AGENT_AVAILABLE = 1;

    private static final List<SAPeerAgent> peers = new ArrayList<>();
    private static final List<SAPeerAccessory> pairedAccessories = new ArrayList<>();
    private static int[] serviceChannelIds = new int[0];
    private static final Map<SAPeerAgent, SASocket> sockets = new LinkedHashMap<>();
    private static final List<SAAgent> runningAgents = new ArrayList<>();

    private final Class<? extends SASocket> socketClass;
    private final Handler handler = new Handler(Looper.getMainLooper());

    protected SAAgent(String name, Class<? extends SASocket> socketClass) {
        this.socketClass = socketClass;
    }

    /** Host's part: a watch agent is reachable; the running agents are told so. */
    public static synchronized void registerPeer(SAPeerAgent peer) {
        peers.add(peer);
        for (SAAgent agent : runningAgents) {
            agent.handler.post(() -> agent.onPeerAgentsUpdated(new SAPeerAgent[]{peer}, PEER_AGENT_AVAILABLE));
        }
    }

    /** Host's part: a watch is paired but runs no agent of this service. */
    public static synchronized void pairAccessory(SAPeerAccessory accessory) {
        pairedAccessories.add(accessory);
    }

    /** Host's part: the service profile's channel ids. */
    public static synchronized void setServiceChannelIds(int... ids) {
        serviceChannelIds = ids;
    }

    /** Host's part: no peers, no sockets, no profile. */
    public static synchronized void reset() {
        peers.clear();
        pairedAccessories.clear();
        sockets.clear();
        runningAgents.clear();
        serviceChannelIds = new int[0];
    }

    /** Host's part: the socket opened to a peer, or null. */
    public static synchronized SASocket socketFor(SAPeerAgent peer) {
        return sockets.get(peer);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (SAAgent.class) {
            runningAgents.add(this);
        }
    }

    @Override
    public void onDestroy() {
        synchronized (SAAgent.class) {
            runningAgents.remove(this);
        }
        super.onDestroy();
    }

    public int getServiceChannelSize() {
        return serviceChannelIds.length;
    }

    public int getServiceChannelId(int index) {
        return serviceChannelIds[index];
    }

    protected void findPeerAgents() {
        final SAPeerAgent[] found;
        final int result;
        synchronized (SAAgent.class) {
            found = peers.toArray(new SAPeerAgent[0]);
            result = found.length > 0 ? PEER_AGENT_FOUND
                    : pairedAccessories.isEmpty() ? FINDPEER_DEVICE_NOT_CONNECTED : FINDPEER_SERVICE_NOT_FOUND;
        }
        handler.post(() -> onFindPeerAgentsResponse(found.length == 0 ? null : found, result));
    }

    protected void requestServiceConnection(SAPeerAgent peerAgent) {
        handler.post(() -> connect(peerAgent));
    }

    protected void acceptServiceConnectionRequest(SAPeerAgent peerAgent) {
        handler.post(() -> connect(peerAgent));
    }

    private void connect(SAPeerAgent peerAgent) {
        synchronized (SAAgent.class) {
            if (!peers.contains(peerAgent)) {
                onServiceConnectionResponse(peerAgent, null, CONNECTION_FAILURE_INVALID_PEERAGENT);
                return;
            }
        }
        SASocket socket;
        try {
            // The agent's socket class is an inner class of the service.
            socket = socketClass.getDeclaredConstructor(getClass()).newInstance(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + socketClass.getName(), e);
        }
        synchronized (SAAgent.class) {
            sockets.put(peerAgent, socket);
        }
        onServiceConnectionResponse(peerAgent, socket, CONNECTION_SUCCESS);
    }

    protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {
    }

    protected void onPeerAgentsUpdated(SAPeerAgent[] peerAgents, int result) {
    }

    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        acceptServiceConnectionRequest(peerAgent);
    }

    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result) {
    }

    protected void onAuthenticationResponse(SAPeerAgent peerAgent, SAAuthenticationToken token, int errorCode) {
    }

    protected void onError(SAPeerAgent peerAgent, String errorMessage, int errorCode) {
    }
}
