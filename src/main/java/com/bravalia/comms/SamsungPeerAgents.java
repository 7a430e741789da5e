package com.bravalia.comms;

import com.samsung.android.sdk.accessory.SAPeerAccessory;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.bravalia.comms.enums.PeerSdk;
import com.bravalia.comms.enums.SamsungPeerAgentState;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Samsung Accessory message communication helper class.
 *
 * Keeps the known Samsung peer agents, keyed by accessory address.
 */
public class SamsungPeerAgents {
    /**
     * Keyed by accessory address. Every method except getState synchronizes on this map itself.
     */
    final Map<String, SamsungPeerAgent> samsungPeerAgents = new HashMap<>();

    /**
     * Gets a "friendly" device name.
     * @param saPeerAccessory
     * @return a "friendly" device name derived from the product id, or the accessory name
     */
    private String getFriendlyDeviceName(SAPeerAccessory saPeerAccessory) {
        String deviceName;

        // Get device name
        String productId = saPeerAccessory.getProductId();
        // The first match wins, so a narrower id must stay above any broader one it contains. An
        // id with "SM-R720" must reach its own branch before "SM-R7" would catch it.
        if (productId.contains("SM-R6")) {
            deviceName = "Gear Sport";
        } else if (productId.contains("SM-R720")) {
            deviceName = "Gear S2 Sport";
        } else if (productId.contains("SM-R730")) {
            deviceName = "Gear S2";
        } else if (productId.contains("SM-R760")) {
            deviceName = "Gear S3 Frontier";
        } else if (productId.contains("SM-R77")) {
            deviceName = "Gear S3 Classic";
        } else if (productId.contains("SM-R7")) {
            deviceName = "Gear S3";
        } else if (productId.contains("SM-R8")) {
            deviceName = "Galaxy Watch";
        } else if (productId.contains("SM-R50")) {
            deviceName = "Galaxy Watch Active";
        } else {
            // Otherwise the accessory name is used with underscores shown as spaces, e.g.
            // "My_Watch" becomes "My Watch".
            deviceName = saPeerAccessory.getName();
            deviceName = deviceName.replace("_", " ");
        }

        return deviceName;
    }

    /**
     * Adds a SAPeerAgent if it is not known yet.
     * @param saPeerAgent
     */
    public void add(SAPeerAgent saPeerAgent) {
        // Unlike put, this never changes an entry that already exists, so a socket already held
        // for that address is kept.
        synchronized (samsungPeerAgents) {
            // Only support BT
            if (saPeerAgent.getAccessory().getTransportType() != 2) {
                return;
            }

            // Instantiate a new SamsungPeerAgent object
            String address = saPeerAgent.getAccessory().getAddress();
            if (!samsungPeerAgents.containsKey(address)) {
                samsungPeerAgents.put(address, new SamsungPeerAgent(saPeerAgent));
            }
        }
    }

    /**
     * Removes all peers.
     */
    public void clear() {
        synchronized (samsungPeerAgents) {
            samsungPeerAgents.clear();
        }
    }

    /**
     * Gets the set of peers (nodes/watches).
     * @return the set of peers (nodes/watches).
     */
    public Set<WatchNode> getNodes() {
        synchronized (samsungPeerAgents) {
            // A new set is built under the lock, so callers can iterate it without holding the
            // map.
            Set<WatchNode> nodes = new HashSet<>();

            for (Map.Entry<String, SamsungPeerAgent> kvp : samsungPeerAgents.entrySet()) {
                if (kvp.getValue() != null) {
                    // The node id is the accessory id, not the address used as the map key.
                    SAPeerAgent saPeerAgent = kvp.getValue().getSaPeerAgent();

                    // Get "friendly" device name
                    String friendlyDeviceName = getFriendlyDeviceName(saPeerAgent.getAccessory());

                    // Add the node
                    nodes.add(new WatchNode(
                        PeerSdk.SAMSUNG,
                        Long.toString(saPeerAgent.getAccessory().getId()),
                        friendlyDeviceName,
                        CommsUtils.getFriendlyTransportType(saPeerAgent)));
                }
            }

            return nodes;
        }
    }

    /**
     * Gets the peers (nodes/watches).
     * @return the set of peers (nodes/watches).
     */
    public Set<SAPeerAgent> getSAPeerAgents() {
        synchronized (samsungPeerAgents) {
            // This is a copy, so later changes to the map do not show up in it.
            Set<SAPeerAgent> result = new HashSet<>();

            for (Map.Entry<String, SamsungPeerAgent> kvp : samsungPeerAgents.entrySet()) {
                result.add(kvp.getValue().getSaPeerAgent());
            }

            return result;
        }
    }

    /**
     * Gets the state of a peer.
     * @param peer the peer to check the connecting state.
     * @return the state of a peer, or null if the peer is unknown.
     */
    public SamsungPeerAgentState getState(SAPeerAgent peer) {
        SamsungPeerAgentState result = null;

        // Looks up by address. Reading the state may move a READY peer to REGISTERED.
        synchronized (samsungPeerAgents) {
            SamsungPeerAgent samsungPeerAgent = samsungPeerAgents.get(peer.getAccessory().getAddress());
            if (samsungPeerAgent != null) {
                result = samsungPeerAgent.getState();
            }
        }

        return result;
    }

    /**
     * Determines if any peers are connected.
     * @return true if any peers are connected; otherwise, false.
     */
    public boolean isAnyConnected() {
        synchronized (samsungPeerAgents) {
            // Every known peer counts, whatever its state.
            return !samsungPeerAgents.isEmpty();
        }
    }

    /**
     * Determines if there are no peers.
     * @return true if there are no peers; otherwise, false.
     */
    public boolean isEmpty() {
        synchronized (samsungPeerAgents) {
            return samsungPeerAgents.isEmpty();
        }
    }

    /**
     * Determines if a "supported" peer/watch is connected.
     * @return true if a "supported" peer/watch is connected; otherwise, false.
     */
    public boolean isSupportedConnected() {
        synchronized (samsungPeerAgents) {
            if (!samsungPeerAgents.isEmpty()) {
                for (Map.Entry<String, SamsungPeerAgent> kvp : samsungPeerAgents.entrySet()) {
                    // getState runs checkState, so peers whose sockets have dropped are demoted
                    // while this loop runs.
                    if (kvp.getValue().getState() == SamsungPeerAgentState.READY) {
                        return true;
                    }
                }
            }

            return false;
        }
    }

    /**
     * Puts a peer without any SASocket connection.
     * @param saPeerAgent the Samsung device peer agent implementation
     * @return the SamsungPeerAgent object or null if the peer is invalid/cannot be added (e.g. not BT)
     */
    public SamsungPeerAgent put(SAPeerAgent saPeerAgent) {
        return put(saPeerAgent, null);
    }

    /**
     * Removes a peer without the need for a SASocket.
     * @param saPeerAgent the Samsung peer agent implementation
     * @return the SamsungPeerAgent object that was removed and closed the service connection
     */
    public SamsungPeerAgent remove(SAPeerAgent saPeerAgent) {
        synchronized (samsungPeerAgents) {
            // Get the SamsungPeerAgent object
            String address = saPeerAgent.getAccessory().getAddress();
            // Any SAPeerAgent reporting the same address removes the entry, not only the instance
            // that was added.
            SamsungPeerAgent samsungPeerAgent = samsungPeerAgents.remove(address);
            if (samsungPeerAgent != null) {
                // Close the service connection
                samsungPeerAgent.removeServiceConnection();
            }

            return samsungPeerAgent;
        }
    }

    /**
     * Closes the service connection of the peer using the given SASocket and removes that peer.
     * @param saSocket
     */
    public void removePeerAgent(SASocket saSocket) {
        synchronized (samsungPeerAgents) {
            // Get the key that identifies peer agent
            String key = null;
            for (Map.Entry<String, SamsungPeerAgent> kvp : samsungPeerAgents.entrySet()) {
                SamsungPeerAgent samsungPeerAgent = kvp.getValue();
                // Sockets are matched by reference. Passing null matches the first peer without a
                // socket, and that peer is then removed.
                if (samsungPeerAgent.getSaSocket() == saSocket) {
                    samsungPeerAgent.removeServiceConnection();
                    key = kvp.getKey();
                    break;
                }
            }

            // Remove the connected peer if identified
            if (key != null) {
                samsungPeerAgents.remove(key);
            }
        }
    }

    /**
     * Closes the service connection of the peer using the given SASocket; the peer is kept.
     * @param saSocket
     */
    public void removeServiceConnection(SASocket saSocket) {
        synchronized (samsungPeerAgents) {
            for (Map.Entry<String, SamsungPeerAgent> kvp : samsungPeerAgents.entrySet()) {
                SamsungPeerAgent samsungPeerAgent = kvp.getValue();
                // Only the first peer holding this socket is closed. Its entry stays in the map as
                // REGISTERED.
                if (samsungPeerAgent.getSaSocket() == saSocket) {
                    samsungPeerAgent.removeServiceConnection();
                    break;
                }
            }
        }
    }

    /**
     * Sends the binary data to all peers.
     * @param channelId the Channel ID
     * @param data the binary data to send
     * @return the number of successful send operations
     * @throws IOException
     */
    public int send(int channelId, byte[] data) throws IOException {
        synchronized (samsungPeerAgents) {
            // Every peer is tried, even after a failure. Only the first IOException is kept as the
            // cause.
            IOException ioException = null;
            int successCount = 0;
            int failCount = 0;

            for (Map.Entry<String, SamsungPeerAgent> kvp : samsungPeerAgents.entrySet()) {
                SamsungPeerAgent samsungPeerAgent = kvp.getValue();
                if (samsungPeerAgent != null) {
                    try {
                        samsungPeerAgent.send(channelId, data);
                        // This also counts peers with no connected socket, since
                        // SamsungPeerAgent.send returns without sending for them.
                        successCount++;
                    } catch (IOException ioe) {
                        ++failCount;
                        if (ioException == null) {
                            ioException = ioe;
                        }
                    }
                }
            }

            if (ioException != null) {
                // Example: with three peers where one throws, the message shows failCount=1 and
                // successCount=2. The exception replaces the return value, so the count of 2 never
                // reaches the caller.
                throw new IOException(String.format("SamsungPeerAgents.send() failCount=%d, successCount=%d, first cause message=%s", failCount, successCount, ioException.getMessage()), ioException);
            }

            return successCount;
        }
    }


    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();

        buffer.append("samsungPeerAgents");
        if (samsungPeerAgents == null) {
            buffer.append(" null");
        } else if (samsungPeerAgents.isEmpty()) {
            buffer.append(" empty");

        } else {
            int i = 0;
            synchronized (samsungPeerAgents) {
                for (Map.Entry<String, SamsungPeerAgent> entry : samsungPeerAgents.entrySet()) {
                    // Indexes follow HashMap iteration order, not insertion order.
                    buffer.append(" {" + i++ + ":" + entry.getValue() + "}");
                }
            }
        }

        return buffer.toString();
    }

    /**
     * Puts (add or updates) a peer.
     * @param saPeerAgent
     * @param saSocket
     * @return a SamsungPeerAgent object (add or update) or null if the peer is invalid/cannot be added (e.g. not BT).
     */
    public SamsungPeerAgent put(SAPeerAgent saPeerAgent, SASocket saSocket) {
        synchronized (samsungPeerAgents) {
            // Only support BT
            if (saPeerAgent.getAccessory().getTransportType() != 2) {
                return null;
            }

            // Add or update the SamsungPeerAgent for the given address
            SamsungPeerAgent samsungPeerAgent;
            String address = saPeerAgent.getAccessory().getAddress();
            samsungPeerAgent = samsungPeerAgents.get(address);
            // A new entry only gets the socket if it is connected. An existing entry keeps its
            // socket when the new one is null or disconnected.
            if (samsungPeerAgent == null) {
                // Add
                samsungPeerAgent = new SamsungPeerAgent(saPeerAgent, saSocket);
                samsungPeerAgents.put(address, samsungPeerAgent);
            } else {
                // Update
                samsungPeerAgent.setSaSocket(saSocket);

                // If not a ready state; set the new socket connection if connected and current socket is not...
                if (saSocket != null && saSocket.isConnected()) {
                    SASocket current = samsungPeerAgent.getSaSocket();
                    if (current == null || !current.isConnected()) {
                        samsungPeerAgent.setSaSocket(saSocket);
                    }
                }
            }

            return samsungPeerAgent;
        }
    }
}
