/*
 * A transfer's status: unknown, sending, success or failure.
 */
package com.bravalia.comms.enums;

public enum TransferStatus {
    UNKNOWN, SENDING, SUCCESS, FAILURE
}
