/*
 * Three peer kinds: any, supported or unsupported.
 */
package com.bravalia.comms.enums;

public enum PeerType {
    ANY, SUPPORTED, UNSUPPORTED
}
