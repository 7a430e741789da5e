/*
 * Whether the peer app is installed, or not known.
 */
package com.bravalia.comms.enums;

public enum PeerInstalledState {
    UNKNOWN, NOT_INSTALLED, INSTALLED
}
