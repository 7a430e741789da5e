/*
 * Marks input with no value between slashes; outside this package it is caught only as
 * InvalidMessage.
 */
package com.bravalia.comms.messages;

class InvalidLegacyMessage extends InvalidMessage {

	InvalidLegacyMessage(String message) {
		super(message);
	}
}
