/*
 * Holds a message id and its ordered string values; each with overload appends its value as
 * String.valueOf text and returns this, so calls chain in order.
 */
package com.bravalia.comms.messages;

import java.util.ArrayList;
import java.util.List;

/**
 * A message between phone and watch: an id followed by its values, sent slash-delimited
 * ("id/value1/value2") by WhittakerMessageSerializer.
 */
public class WhittakerMessage {

	private final String id;
	private final List<String> values = new ArrayList<>();

	public WhittakerMessage(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public List<String> getValues() {
		// Returns the live list, so callers can change the values.
		return values;
	}

	public void addValue(String value) {
		values.add(value);
	}

	public WhittakerMessage with(String value) {
		addValue(value);
		return this;
	}

	public WhittakerMessage with(int value) {
		return with(String.valueOf(value));
	}

	public WhittakerMessage with(long value) {
		return with(String.valueOf(value));
	}

	public WhittakerMessage with(boolean value) {
		return with(String.valueOf(value));
	}

	@Override
	public String toString() {
		// Prints the id followed by the list's own format, such as image[1, 2], which is not the
		// wire format.
		return id + values;
	}
}
