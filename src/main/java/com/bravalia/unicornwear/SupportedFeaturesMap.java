/*
 * Records a list of feature enum values for each node name and answers whether a given node
 * supports a given feature, keeping the entries until clear empties them.
 */
package com.bravalia.unicornwear;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class SupportedFeaturesMap {
    private HashMap<String, ArrayList<Enum>> featureMap = new HashMap<>();

    /**
     * Appends without checking for duplicates, so adding a feature twice stores it twice;
     * containsEntry gives the same answer either way.
     */
    public void addEntry(String nodeName, Enum watchFeature) {
        ArrayList<Enum> features = featureMap.get(nodeName);
        if (features == null) {
            features = new ArrayList<Enum>();
        }
        features.add(watchFeature);
        featureMap.put(nodeName, features);
    }

    public void clear() {
        featureMap.clear();
    }

    public boolean containsEntry(String nodeName, Enum watchFeature) {
        ArrayList<Enum> features = featureMap.get(nodeName);
        // A node with no entries answers false instead of failing.
        if (features == null) {
            return false;
        }
        return features.contains(watchFeature);
    }

    public void logMe(boolean logEnabled) {
        if (!logEnabled) return;
        for (String k : featureMap.keySet()) {
            Log.d("bravalia.pw", "Key: " + k + ", value: " + featureMap.get(k) .toString());
        }
    }
}
