package com.bravalia.comms.messages;

/**
 * One chunk of an encoded image: "image/imageNumber/part/timestamp/totalParts/@data". The data
 * carries an "@" in front, so an empty last chunk still makes a value.
 */
public class ImageCommand extends WhittakerMessage {

	public ImageCommand(int imageNumber, int part, long timestamp, int totalParts, String data) {
		super("image");
		with(imageNumber).with(part).with(timestamp).with(totalParts).with("@" + data);
	}
}
