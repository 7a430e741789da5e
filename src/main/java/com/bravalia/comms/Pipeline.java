/*
 * Names the two message pipelines; GoogleWearableListenerService tags forwarded watch messages
 * with COMMAND.
 */
package com.bravalia.comms;

enum Pipeline {
    COMMAND,
    STATUS

}
