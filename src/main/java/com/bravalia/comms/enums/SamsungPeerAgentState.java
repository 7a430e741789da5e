/*
 * Samsung peer agent states, declared from REGISTERED to READY.
 */
package com.bravalia.comms.enums;

public enum SamsungPeerAgentState {
    REGISTERED, PAIRED, REQUESTING_SOCKET, READY
}
