/*
 * An Intent that carries one received message: its pipeline, its protocol and its raw bytes,
 * stored as extras under fixed keys, with typed getters that read them back.
 */
package com.bravalia.comms;

import android.content.Intent;

public class IntentMessageReceived extends Intent {

    public static final String MESSAGE_DATA = "MessageData";
    public static final String MESSAGE_PIPELINE = "MessagePipeline";
    public static final String MESSAGE_PROTOCOL = "MessageProtocol";

    public static final String ACTION = "MessageReceived";


    public IntentMessageReceived(final Pipeline pipeline, final Protocol protocol, final byte[] data) {
        setAction(ACTION).putExtra(MESSAGE_PIPELINE, pipeline).putExtra(MESSAGE_PROTOCOL, protocol).putExtra(MESSAGE_DATA, data);
    }


    public byte[] getMessageData() {
        return getByteArrayExtra(MESSAGE_DATA);
    }

    public Pipeline getMessagePipeline() {
        // Enum extras are stored as Serializable, so this cast yields null when the extra is
        // absent.
        return (Pipeline) getSerializableExtra(MESSAGE_PIPELINE);
    }


    public Protocol getMessageProtocol() {
        return (Protocol) getSerializableExtra(MESSAGE_PROTOCOL);
    }
}
