/*
 * Holds the pipeline and protocol given at construction and returns them through the Channel
 * getters; the fields are protected, so subclasses can replace them.
 */
package com.bravalia.comms;

class AbstractChannel implements Channel {

    protected Pipeline pipeline;
    protected Protocol protocol;

    public AbstractChannel(Pipeline pipeline, Protocol protocol) {
        this.pipeline = pipeline;
        this.protocol = protocol;
    }

    @Override
    public Pipeline getPipeline() {
        return pipeline;
    }

    @Override
    public Protocol getProtocol() {
        return protocol;
    }
}
