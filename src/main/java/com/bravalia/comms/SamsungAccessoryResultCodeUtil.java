/*
 * Holds lookup tables from the accessory SDK's integer result codes to readable names, one map per
 * kind of result: find-peer results, peer-agent updates, connection results, connection losses,
 * authentication results and general errors. The maps are filled once in the static initializer
 * and have no accessors, so same-package code and subclasses read them directly. One number can
 * mean different things in different maps, so a lookup must use the map that matches the call that
 * produced the code.
 */
package com.bravalia.comms;

import java.util.HashMap;
import java.util.Map;

public class SamsungAccessoryResultCodeUtil {

    /**
     * Only this field is final; the other five map fields can be reassigned, and none of the maps
     * is read-only.
     */
    protected static final Map<Integer, String> findPeerAgentResultCodes;
    protected static Map<Integer, String> peerAgentUpdatedResultCodes;
    protected static Map<Integer, String> connectionResultCodes;
    protected static Map<Integer, String> connectionLostResultCodes;
    protected static Map<Integer, String> authenticationResultCodes;
    protected static Map<Integer, String> errorResultCodes;

    static {
        // ---- FINDPEER default and error code list ------
        findPeerAgentResultCodes = new HashMap<>();
        // 0x000 appears in three maps with different names: looking up 0 gives PEER_AGENT_FOUND
        // here, CONNECTION_SUCCESS in connectionResultCodes and AUTHENTICATION_SUCCESS in
        // authenticationResultCodes.
        findPeerAgentResultCodes.put(0x000, "PEER_AGENT_FOUND");
        findPeerAgentResultCodes.put(0x701, "FINDPEER_DEVICE_NOT_CONNECTED");
        findPeerAgentResultCodes.put(0x702, "FINDPEER_SERVICE_NOT_FOUND");
        findPeerAgentResultCodes.put(0xC0D, "FINDPEER_DUPLICATE_REQUEST");
        // --------------------------------------------------

        // ---- FINDPEER callback code list ------
        peerAgentUpdatedResultCodes = new HashMap<>();
        // Peer-agent updates use the small codes 1 and 2 instead of the hex ranges used by the
        // other maps.
        peerAgentUpdatedResultCodes.put(1, "PEER_AGENT_AVAILABLE");
        peerAgentUpdatedResultCodes.put(2, "PEER_AGENT_UNAVAILABLE");
        // --------------------------------------------------

        // ---- Connection default and error code list ------
        connectionResultCodes = new HashMap<>();
        connectionResultCodes.put(0x000, "CONNECTION_SUCCESS");
        connectionResultCodes.put(0x404, "CONNECTION_FAILURE_DEVICE_UNREACHABLE");
        connectionResultCodes.put(0x405, "CONNECTION_ALREADY_EXIST");
        connectionResultCodes.put(0x406, "CONNECTION_FAILURE_PEERAGENT_NO_RESPONSE");
        connectionResultCodes.put(0x407, "CONNECTION_FAILURE_PEERAGENT_REJECTED");
        connectionResultCodes.put(0x409, "CONNECTION_FAILURE_INVALID_PEERAGENT");
        connectionResultCodes.put(0x410, "CONNECTION_DUPLICATE_REQUEST");
        connectionResultCodes.put(0x500, "CONNECTION_FAILURE_NETWORK");
        // 0x401 also appears in errorResultCodes under the same name, so either map resolves it.
        connectionResultCodes.put(0x401, "ERROR_CONNECTION_INVALID_PARAM");
        // ---------------------------------------------------

        // ---- Connection Disconnection and error code list ------
        connectionLostResultCodes = new HashMap<>();
        connectionLostResultCodes.put(0x200, "CONNECTION_LOST_UNKNOWN_REASON");
        connectionLostResultCodes.put(0x201, "CONNECTION_LOST_PEER_DISCONNECTED");
        connectionLostResultCodes.put(0x209, "CONNECTION_LOST_DEVICE_DETACHED");
        connectionLostResultCodes.put(0x20A, "CONNECTION_LOST_RETRANSMISSION_FAILED");
        // --------------------------------------------------

        // ---- Authentication default and error code list ------
        authenticationResultCodes = new HashMap<>();
        authenticationResultCodes.put(0x000, "AUTHENTICATION_SUCCESS");
        authenticationResultCodes.put(0x609, "AUTHENTICATION_FAILURE_TOKEN_NOT_GENERATED");
        authenticationResultCodes.put(0x60A, "AUTHENTICATION_FAILURE_PEER_AGENT_NOT_SUPPORTED");
        // -------------------------------------------------

        // ---- Error code list ------
        errorResultCodes = new HashMap<>();
        // Common error codes
        errorResultCodes.put(0x800, "ERROR_FATAL");
        // A code missing from a map gives null from HashMap.get, so callers need a fallback for
        // unlisted codes.
        errorResultCodes.put(0x801, "ERROR_SDK_NOT_INITIALIZED");

        errorResultCodes.put(0x900, "ERROR_PERMISSION_DENIED");
        errorResultCodes.put(0x901, "ERROR_PERMISSION_FAILED");

        // Connection API error code
        errorResultCodes.put(0x401, "ERROR_CONNECTION_INVALID_PARAM");
        // --------------------------------------------------

    }
}
