/*
 * A channel that adds an integer id to the pipeline and protocol passed to AbstractChannel.
 */
package com.bravalia.comms;

class SamsungAccessoryChannel extends AbstractChannel {

    protected int id;

    public SamsungAccessoryChannel(final Pipeline pipeline, final Protocol protocol, int id) {
        super(pipeline, protocol);
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
