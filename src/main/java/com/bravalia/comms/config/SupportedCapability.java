/*
 * Holds a capability name together with the base capability it belongs to; both are set once in
 * the constructor and only read afterwards.
 */
package com.bravalia.comms.config;

import javax.inject.Singleton;

@Singleton
public class SupportedCapability {
    private String capability;
    private String baseCapability;

    /**
     * The base comes first here, the reverse of the field order.
     */
    public SupportedCapability(String base, String capability) {
        this.capability = capability;
        this.baseCapability = base;
    }

    public String getBaseCapability() {
        return baseCapability;
    }

    public String getCapability() {
        return capability;
    }
}
