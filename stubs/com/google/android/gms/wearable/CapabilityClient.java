/*
 * Stand-in for Google Play services' Wearable data layer (no Play services and no paired device
 * exist here). Only the members this project calls, plus what the host's part needs.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Answers capability queries from Wearable's node table under its class lock, as completed tasks.
 */
public class CapabilityClient {

    public static final int FILTER_REACHABLE = 1;

    public interface OnCapabilityChangedListener {
        void onCapabilityChanged(CapabilityInfo capabilityInfo);
    }

    /**
     * The filter is ignored, unlike Play services.
     */
    public Task<Map<String, CapabilityInfo>> getAllCapabilities(int filter) {
        synchronized (Wearable.class) {
            Map<String, CapabilityInfo> result = new HashMap<>();
            for (Wearable.StubNode node : Wearable.nodes.values()) {
                for (String capability : node.capabilities) {
                    if (!result.containsKey(capability)) {
                        result.put(capability, capabilityInfo(capability));
                    }
                }
            }
            return Tasks.forResult(result);
        }
    }

    public Task<CapabilityInfo> getCapability(String capability, int filter) {
        synchronized (Wearable.class) {
            return Tasks.forResult(capabilityInfo(capability));
        }
    }

    /**
     * Unlike Play services, the capability name is ignored, so this listener hears changes of
     * every capability.
     */
    public Task<Void> addListener(OnCapabilityChangedListener listener, String capability) {
        synchronized (Wearable.class) {
            Wearable.capabilityListeners.add(listener);
        }
        return Tasks.forResult(null);
    }

    public Task<Boolean> removeListener(OnCapabilityChangedListener listener) {
        synchronized (Wearable.class) {
            return Tasks.forResult(Wearable.capabilityListeners.remove(listener));
        }
    }

    /** The capability with the connected nodes that advertise it. */
    static CapabilityInfo capabilityInfo(final String name) {
        final Set<Node> nodes = new HashSet<>();
        for (Wearable.StubNode node : Wearable.nodes.values()) {
            if (Arrays.asList(node.capabilities).contains(name)) {
                nodes.add(node);
            }
        }
        return new CapabilityInfo() {
            @Override
            public String getName() {
                return name;
            }

            @Override
            public Set<Node> getNodes() {
                return nodes;
            }
        };
    }
}
