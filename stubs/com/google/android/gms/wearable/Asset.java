/*
 * Stand-in for Google Play services' Wearable data layer (no Play services and no paired device
 * exist here). Only the members this project calls, plus what the host's part needs.
 */
package com.google.android.gms.wearable;

public class Asset {
    private final byte[] data;

    private Asset(byte[] data) {
        this.data = data;
    }

    public static Asset createFromBytes(byte[] data) {
        return new Asset(data);
    }
}
