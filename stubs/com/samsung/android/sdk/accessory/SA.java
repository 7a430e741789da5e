/*
 * Stand-in for the Samsung Accessory SDK (not served by any registry; no Samsung watch or
 * accessory framework exists here). Only the members this project calls, plus what the host's
 * part needs.
 */
package com.samsung.android.sdk.accessory;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

public class SA {
    /** Unsupported unless the accessory framework package is installed. */
    public void initialize(Context context) throws SsdkUnsupportedException {
        try {
            context.getPackageManager().getPackageInfo(SAAgent.FRAMEWORK_PACKAGE, 0);
        } catch (Exception e) {
            throw new SsdkUnsupportedException("accessory framework not installed", SsdkUnsupportedException.LIBRARY_NOT_INSTALLED);
        }
    }
}
