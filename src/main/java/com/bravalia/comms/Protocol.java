package com.bravalia.comms;

/**
 * Wire format of a message; only PHOTO_WEAR_WHITTAKER is implemented (see MessagingUtils).
 */
public enum Protocol {
    PHOTO_WEAR_JSON_V1,
    PHOTO_WEAR_PROTO_V1,
    PHOTO_WEAR_WHITTAKER
}
