/*
 * Stand-in for the Samsung Accessory SDK (not served by any registry; no Samsung watch or
 * accessory framework exists here). Only the members this project calls, plus what the host's
 * part needs.
 */
package com.samsung.android.sdk.accessory;

/** The watch-side agent of one accessory. */
public class SAPeerAgent {
    private final String peerId;
    private final String appName;
    private final String profileVersion;
    private final SAPeerAccessory accessory;

    public SAPeerAgent(String peerId, String appName, String profileVersion, SAPeerAccessory accessory) {
        this.peerId = peerId;
        this.appName = appName;
        this.profileVersion = profileVersion;
        this.accessory = accessory;
    }

    public String getPeerId() {
        return peerId;
    }

    public String getAppName() {
        return appName;
    }

    public String getProfileVersion() {
        return profileVersion;
    }

    public String getContainerId() {
        return peerId;
    }

    public SAPeerAccessory getAccessory() {
        return accessory;
    }

    public String getAccessoryId() {
        return accessory.getAccessoryId();
    }

    public int getMaxAllowedDataSize() {
        return 65536;
    }

    public int getMaxAllowedMessageSize() {
        return 65536;
    }
}
