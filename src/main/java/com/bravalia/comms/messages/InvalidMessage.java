/*
 * Checked parse failure whose package-private constructors let only this package create it.
 */
package com.bravalia.comms.messages;

public class InvalidMessage extends Exception {

	InvalidMessage(String message) {
		super(message);
	}

	InvalidMessage(String message, Throwable cause) {
		super(message, cause);
	}
}
