package com.bravalia.comms;

import com.samsung.android.sdk.accessory.SAPeerAccessory;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.bravalia.comms.enums.SamsungPeerAgentState;

import java.io.IOException;
import java.util.Objects;

/**
 * A peer agent for Samsung Accessory message communication.
 *
 * This class wraps the Samsung Accessory SAPeerAgent together with its socket and state.
 */
public class SamsungPeerAgent {
    /**
     * New peers start as PAIRED. The constructor moves them to READY only when it is given a
     * connected socket.
     */
    private SamsungPeerAgentState state = SamsungPeerAgentState.PAIRED;
    /**
     * The accessory address behind this agent is what equals and hashCode compare, and it is the
     * key SamsungPeerAgents uses.
     */
    final SAPeerAgent saPeerAgent;
    private SASocket saSocket;

    /**
     * Constructor
     * @param saPeerAgent
     */
    public SamsungPeerAgent(SAPeerAgent saPeerAgent) {
        // Without a socket the peer stays PAIRED.
        this(saPeerAgent, null);
    }

    /**
     * Constructor
     * @param saPeerAgent
     * @param saSocket
     */
    public SamsungPeerAgent(SAPeerAgent saPeerAgent, SASocket saSocket) {
        this.saPeerAgent = saPeerAgent;

        // Associate the socket (and mark the peer ready) if it is connected
        setSaSocket(saSocket);
    }

    /**
     * Checks (and updates if needed) the current peer state.
     */
    public void checkState() {
      // If the state is ready and it's socket peer is no longer connected the peer should be registered
      if (state == SamsungPeerAgentState.READY &&
            !(saSocket != null && saSocket.isConnected())) {
          // Only READY is ever demoted here, and only to REGISTERED. A PAIRED peer whose socket is
          // gone stays PAIRED.
          state = SamsungPeerAgentState.REGISTERED;
        }
    }

    /**
     * Two wrappers are equal when their accessories report the same address, even if the
     * SAPeerAgent instances differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || SamsungPeerAgent.class != o.getClass()) return false;
        SamsungPeerAgent samsungPeerAgent = (SamsungPeerAgent) o;
        return Objects.equals(saPeerAgent.getAccessory().getAddress(), samsungPeerAgent.saPeerAgent.getAccessory().getAddress());
    }

    SAPeerAgent getSaPeerAgent() {
        return saPeerAgent;
    }

    /**
     * Runs checkState first, so reading the socket can move a READY peer to REGISTERED as a side
     * effect. A socket that is held but disconnected is still returned.
     */
    public SASocket getSaSocket() {
        checkState();

        return saSocket;
    }

    /**
     * The state is re-checked on every read, so READY is only reported while a connected socket is
     * held.
     */
    public SamsungPeerAgentState getState() {
        checkState();

        return state;
    }

    /**
     * Hashes the same address that equals compares, so the two stay consistent.
     */
    @Override
    public int hashCode() {
        return Objects.hash(saPeerAgent.getAccessory().getAddress());
    }

    /**
     * Removes (closes) the service connection for the Samsung device peer agent.
     */
    public void removeServiceConnection() {
        // Close the socket connection
        if (saSocket != null) {
            saSocket.close();
            // Once the field is null, only setSaSocket with a connected socket can bring the peer
            // back to READY.
            saSocket = null;
        }

        // Update the peer state
        state = SamsungPeerAgentState.REGISTERED;
    }

    /**
     * Sends the binary data to the peer agent device.
     * @param channelId the Channel ID
     * @param data the binary data to send
     * @throws IOException
     */
    public void send(int channelId, byte[] data) throws IOException {
        // With no connected socket this returns quietly, so the caller cannot tell it apart from a
        // completed send.
        if (saSocket != null && saSocket.isConnected()) {
            saSocket.send(channelId, data);
        }
    }

    /**
     * Sets the saSocket for this peer agent.  Also, updates the state as applicable.
     * @param saSocket
     */
    public void setSaSocket(SASocket saSocket) {
        // The SASocket should only be set if it is non-null and connected.
        if (saSocket != null && saSocket.isConnected()) {
            // Associate SASocket
            this.saSocket = saSocket;

            // Update state
            state = SamsungPeerAgentState.READY;
        }
    }

    /**
     * No socket check is made. A later checkState still moves READY to REGISTERED if no connected
     * socket is held.
     */
    public void setState(SamsungPeerAgentState state) {
        this.state = state;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();

        buffer.append("Bravalia SamsungPeerAgent");
        buffer.append(" state:" + state);
        buffer.append(", {" + toString(saSocket) + "}");
        buffer.append(", {" + toString(saPeerAgent) + "}");

        return buffer.toString();
    }

    /**
     * Accepts null so it can be used when logging peers whose parts may be missing.
     */
    public static String toString(SAPeerAgent saPeerAgent) {
        StringBuffer buffer = new StringBuffer();

        buffer.append("SAPeerAgent");
        if (saPeerAgent == null) {
            buffer.append(" null");
        } else {
            buffer.append(" peerId:" + saPeerAgent.getPeerId());
            buffer.append(", appName:" + saPeerAgent.getAppName());
            buffer.append(", containerId:" + saPeerAgent.getContainerId());
            buffer.append(", maxAllowedDataSize:" + saPeerAgent.getMaxAllowedDataSize());
            buffer.append(", maxAllowedMessageSize:" + saPeerAgent.getMaxAllowedMessageSize());
            buffer.append(", profileVersion:" + saPeerAgent.getProfileVersion());
            buffer.append(", {" + toString(saPeerAgent.getAccessory()) + "}");
        }

        return buffer.toString();
    }

    public static String toString(SAPeerAccessory saPeerAccessory) {
        StringBuffer buffer = new StringBuffer();

        buffer.append("SAPeerAccessory");
        if (saPeerAccessory == null) {
            buffer.append(" null");
        } else {
            buffer.append(" id:" + saPeerAccessory.getId());
            buffer.append(" accessoryId:" + saPeerAccessory.getAccessoryId());
            buffer.append(" address:" + saPeerAccessory.getAddress());
            buffer.append(" name:" + saPeerAccessory.getName());
            buffer.append(" productId:" + saPeerAccessory.getProductId());
            buffer.append(" vendorId:" + saPeerAccessory.getVendorId());
            buffer.append(" transportType:" + saPeerAccessory.getTransportType());
        }

        return buffer.toString();
    }

    public static String toString(SASocket saSocket) {
        StringBuffer buffer = new StringBuffer();

        buffer.append("SASocket");
        if (saSocket == null) {
            buffer.append(" null");
        } else {
            buffer.append(" isConnected:" + saSocket.isConnected());
        }

        return buffer.toString();
    }
}
