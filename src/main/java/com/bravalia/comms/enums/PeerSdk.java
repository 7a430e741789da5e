/*
 * The two SDKs a peer is reached through: Android or Samsung.
 */
package com.bravalia.comms.enums;

public enum PeerSdk {
    ANDROID, SAMSUNG
}
