/*
 * Converts between slash-separated text and WhittakerMessage objects. The first value picks the
 * type: image is parsed into an ImageCommand, and any other id is kept with its remaining values
 * as strings.
 */
package com.bravalia.comms.messages;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WhittakerMessageSerializer {
	public static final String MESSAGE_DELIMITER = "/";

	/**
	 * Matches runs of non-slash characters, so empty fields vanish: "/a//b/" yields a then b.
	 */
	protected static final String MESSAGE_REGEX = String.format("[^%s]+", MESSAGE_DELIMITER);
	protected static final Pattern MESSAGE_PATTERN = Pattern.compile(MESSAGE_REGEX);

	public static WhittakerMessage from(String input) throws InvalidMessage {
		WhittakerMessage whittakerMessage;

		Matcher matcher = MESSAGE_PATTERN.matcher(input);
		if (matcher.find()) {
			String id = matcher.group();

			switch (id) {
				case "image":
					// Java evaluates these arguments left to right, so the numbers are read in
					// order and matcher.end() is taken after the fifth value:
					// "image/1/2/3/4/@ab/cd" gives data "ab/cd". A non-numeric field throws
					// NumberFormatException, not InvalidMessage.
					whittakerMessage = new ImageCommand(
							Integer.valueOf(nextGroup(matcher)),
							Integer.valueOf(nextGroup(matcher)),
							Long.valueOf(nextGroup(matcher)),
							Integer.valueOf(nextGroup(matcher)),
							// The data is Base64, which may hold the delimiter: it is the fifth value
							// less its "@", and all that follows it.
							nextGroup(matcher).replaceFirst("@", "") + input.substring(matcher.end()));
					break;
				default: // Generic message
					whittakerMessage = new WhittakerMessage(id);

					while (matcher.find()) {
						whittakerMessage.addValue(matcher.group());
					}
					break;
			}
		} else {
			throw new InvalidLegacyMessage("Message is not slash-delimited");
		}

		return whittakerMessage;
	}

	// Advances to the next slash-delimited value and returns it
	private static String nextGroup(Matcher matcher) throws InvalidMessage {
		if (!matcher.find()) {
			throw new InvalidMessage("Message has too few values");
		}
		return matcher.group();
	}

	/**
	 * Joins the id and values with slashes; an empty value, or one holding a slash, will not parse
	 * back to the same values.
	 */
	public static String from(WhittakerMessage whittakerMessage) throws InvalidMessage {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(whittakerMessage.getId());
		for (String value : whittakerMessage.getValues()) {
			stringBuilder.append(MESSAGE_DELIMITER);
			stringBuilder.append(value);
		}

		return stringBuilder.toString();
	}
}
