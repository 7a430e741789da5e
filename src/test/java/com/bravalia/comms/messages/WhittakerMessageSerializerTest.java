/*
 * Checks the text form of Whittaker messages: an id and its values joined by slashes, parsed back
 * into the same id and values. An image command keeps its data after an "@" marker even when the
 * data holds slashes. Empty text, text of bare slashes and image commands with too few fields are
 * rejected.
 */
package com.bravalia.comms.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import com.bravalia.comms.features.SupportedFeatures;

import org.junit.Test;

public class WhittakerMessageSerializerTest {

	@Test
	public void genericMessageRoundTrips() throws InvalidMessage {
		WhittakerMessage message = new WhittakerMessage("dateformat").with("SANTA").with("DATE");
		String text = WhittakerMessageSerializer.from(message);
		assertEquals("dateformat/SANTA/DATE", text);

		WhittakerMessage back = WhittakerMessageSerializer.from(text);
		assertEquals("dateformat", back.getId());
		assertEquals(Arrays.asList("SANTA", "DATE"), back.getValues());
	}

	@Test
	public void imageCommandRoundTrips() throws InvalidMessage {
		String text = WhittakerMessageSerializer.from(new ImageCommand(3, 1, 1234567890123L, 2, "iVBOR/v/vxA="));
		// The four numeric fields come first, then "@" followed by the data. The data's own
		// slashes are left as they are.
		assertEquals("image/3/1/1234567890123/2/@iVBOR/v/vxA=", text);

		WhittakerMessage back = WhittakerMessageSerializer.from(text);
		assertTrue(back instanceof ImageCommand);
		// After parsing, the last value keeps its "@" prefix, and the slashes inside the data do
		// not split it into more values.
		assertEquals(Arrays.asList("3", "1", "1234567890123", "2", "@iVBOR/v/vxA="), back.getValues());
	}

	@Test
	public void textWithNothingBetweenSlashesIsRejected() {
		// "///" and "" have empty parts, and both raise the legacy-format error.
		assertThrows(InvalidLegacyMessage.class, () -> WhittakerMessageSerializer.from("///"));
		assertThrows(InvalidLegacyMessage.class, () -> WhittakerMessageSerializer.from(""));
		// Image commands without the "@" data field are rejected, whether they stop after two
		// numbers or after all four.
		assertThrows(InvalidMessage.class, () -> WhittakerMessageSerializer.from("image/3/1"));
		assertThrows(InvalidMessage.class, () -> WhittakerMessageSerializer.from("image/3/1/1234567890123/2"));
	}

	@Test
	public void featureSetBuiltWithNoFeatureHasAnEmptyList() {
		assertTrue(new SupportedFeatures.Builder().build().getFeatures().isEmpty());
	}
}
