/*
 * Stand-in for the Samsung Accessory SDK (not served by any registry; no Samsung watch or
 * accessory framework exists here). Only the members this project calls, plus what the host's
 * part needs.
 */
package com.samsung.android.sdk.accessory;

/** A paired device as the host registers it. */
public class SAPeerAccessory {
    private final long id;
    private final String name;
    private final String address;
    private final int transportType;

    public SAPeerAccessory(long id, String name, String address, int transportType) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.transportType = transportType;
    }

    public long getId() {
        return id;
    }

    public String getAccessoryId() {
        return Long.toString(id);
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public int getTransportType() {
        return transportType;
    }

    public String getProductId() {
        return name;
    }

    public String getVendorId() {
        return "Samsung";
    }
}
