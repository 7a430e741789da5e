/*
 * A broadcast intent that carries only the PeerDisconnected action and no extras.
 */
package com.bravalia.comms;

import android.content.Intent;

class IntentPeerDisconnected extends Intent {

    public static final String ACTION = "PeerDisconnected";

    public IntentPeerDisconnected() {
        setAction(IntentPeerDisconnected.ACTION);
    }
}
