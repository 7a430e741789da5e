/*
 * Pairs a pipeline with a protocol; implementations only report the two values.
 */
package com.bravalia.comms;

interface Channel {

    Pipeline getPipeline();

    Protocol getProtocol();

}
