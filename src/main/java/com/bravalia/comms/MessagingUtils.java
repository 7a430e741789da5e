/*
 * Turns a WhittakerMessage into bytes for a given protocol. Only PHOTO_WEAR_WHITTAKER is encoded,
 * through WhittakerMessageSerializer.
 */
package com.bravalia.comms;

import android.util.Log;

import com.bravalia.comms.messages.InvalidMessage;
import com.bravalia.comms.messages.WhittakerMessage;
import com.bravalia.comms.messages.WhittakerMessageSerializer;

class MessagingUtils {

    private MessagingUtils() {
        // Throwing here keeps the class static-only, so even reflective construction fails.
        throw new IllegalArgumentException();
    }

    public static byte[] getBytes(final Protocol protocol, WhittakerMessage whittakerMessage) throws InvalidMessage {

        switch (protocol) {
            // The JSON and proto cases each log an error and then fall out of the switch to return
            // null, so callers must handle a null result for them.
            case PHOTO_WEAR_JSON_V1:
                Log.e("photowear", "PHOTO_WEAR_JSON_V1 is not implemented; see samsung_accessory_protobuf branch");
                break;
            case PHOTO_WEAR_PROTO_V1:
                Log.e("photowear", "PHOTO_WEAR_PROTO_V1 is not implemented; see samsung_accessory_protobuf branch");
                break;
            case PHOTO_WEAR_WHITTAKER:
                return WhittakerMessageSerializer.from(whittakerMessage).getBytes();
        }
        return null;
    }
}
