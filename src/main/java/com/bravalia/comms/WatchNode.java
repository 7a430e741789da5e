package com.bravalia.comms;

import com.bravalia.comms.enums.PeerSdk;

import java.io.Serializable;
import java.util.Objects;

/**
 * A paired watch as the comms clients report it: the SDK it is reached through, its node id,
 * its display name and, for Samsung peers, a friendly transport name.
 */
public class WatchNode implements Serializable {

    private final PeerSdk peerSdk;
    private final String id;
    private final String name;
    private final String transportType;

    public WatchNode(PeerSdk peerSdk, String id, String name) {
        this(peerSdk, id, name, null);
    }

    public WatchNode(PeerSdk peerSdk, String id, String name, String transportType) {
        this.peerSdk = peerSdk;
        this.id = id;
        this.name = name;
        this.transportType = transportType;
    }

    public String getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof WatchNode)) {
            return false;
        }
        WatchNode other = (WatchNode) o;
        return peerSdk == other.peerSdk && Objects.equals(id, other.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(peerSdk, id);
    }

    @Override
    public String toString() {
        return transportType == null ? String.format("%s:%s(%s)", peerSdk, id, name)
                : String.format("%s:%s(%s, %s)", peerSdk, id, name, transportType);
    }
}
