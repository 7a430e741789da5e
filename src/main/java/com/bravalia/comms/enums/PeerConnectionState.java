/*
 * Connection states of a peer, from unknown to connected.
 */
package com.bravalia.comms.enums;

public enum PeerConnectionState {
    UNKNOWN, NOT_CONNECTED, CONNECTING, CONNECTED
}
