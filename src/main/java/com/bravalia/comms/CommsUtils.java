/*
 * Static helpers for the comms layer: one broadcasts that a photo is being sent, two turn a peer
 * agent or accessory into short text, and one reads the logEnabled flag from the application
 * meta-data. DiagnosticLogger embeds the output of the transport and JSON helpers in its entries.
 */
package com.bravalia.comms;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.samsung.android.sdk.accessory.SAPeerAccessory;
import com.samsung.android.sdk.accessory.SAPeerAgent;

public abstract class CommsUtils {

    public static void broadcastPhotoSending(Context context, int imageNumber, boolean isSendAllRequest) {
        Intent intent = new Intent();
        // FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in packages that are in the stopped state
        // also get the broadcast.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.setAction(CommsCommonDefs.PHOTO_TRANSFER_SENDING);
        intent.putExtra(CommsCommonDefs.PHOTO_TRANSFER_NUM, imageNumber);
        intent.putExtra(CommsCommonDefs.PHOTO_TRANSFER_SEND_ALL, isSendAllRequest);
        context.sendBroadcast(intent);
    }

    /**
     * Delegates to the accessory overload; a null peer gives the text "null" without reaching the
     * accessory.
     */
    public static String getFriendlyTransportType(SAPeerAgent peer) {
        if (peer==null) {
            return "null";
        }
        SAPeerAccessory accessory = peer.getAccessory();
        return getFriendlyTransportType(accessory);
    }

    public static String getFriendlyTransportType(SAPeerAccessory accessory) {
        if (accessory==null) {
            return "null";
        }
        // Maps the accessory's transport code to a label; any code outside the five listed falls
        // back to its decimal text, so 32 gives "32".
        int transportType = accessory.getTransportType();
        switch (transportType) {
            case 1:
                return "WIFI";
            case 2:
                return "BT";
            case 4:
                return "BLE";
            case 8:
                return "USB";
            case 16:
                return "MOBILE";
        }
        return  Integer.toString(accessory.getTransportType());
    }

    /**
     * Builds JSON array text by string concatenation, with one object for the agent and one for
     * its accessory; only a null agent is handled, and it returns plain text rather than JSON.
     */
    public static String toJson(SAPeerAgent peer) {
        if (peer==null) {
            return "agent is null";
        }
        String peerId = peer.getPeerId();
        String containerId = peer.getContainerId();
        String agentName = peer.getAppName();
        String profileVersion = peer.getProfileVersion();

        SAPeerAccessory accessory = peer.getAccessory();
        String id = Long.toString(accessory.getId());
        String name = accessory.getName();

        String address = accessory.getAddress();
        String transport = Integer.toString(accessory.getTransportType());
        String productId = accessory.getProductId();
        String vendorId = accessory.getVendorId();
        String accessoryId = accessory.getAccessoryId();

        return "[{\"type\":\"PeerAgent\",\"id\":\"" + peerId + "\"," +
                "\"container-id\":\"" + containerId + "\"," +
                "\"friendly-name\":\"" + agentName + "\"," +
                "\"profile-version\":\"" + profileVersion + "\"}," +
                "{\"type\":\"PeerAccessory\",\"id\":\""  + id + "\"," +
                "\"name\":\"" + name + "\"," +
                "\"address\":\"" + address + "\"," +
                "\"transport\":\"" + transport + "\"," +
                "\"product-id\":\"" + productId + "\"," +
                "\"vendor-id\":\"" + vendorId + "\"," +
                "\"accessory-id\":\"" + accessoryId + "\"}" +
                "]";
    }

    /**
     * Missing meta-data or a missing key logs an error and yields false, and so does a missing
     * package, unlike DiagnosticLogger's constructor, which assumes true in that case.
     */
    public static boolean isLoggingEnabledInManifest(Context context) {
        try {
            ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = app.metaData;
            Boolean logEnabled = bundle == null ? null : (Boolean)bundle.get("logEnabled");
            if (logEnabled != null) {
                return logEnabled;
            }
            Log.e("bravalia.commsux", "Must configure logEnabled attribute in the manifest!");
            return false;
        } catch (PackageManager.NameNotFoundException ex) {
            Log.e("bravalia.commsux", "caught exception getting manifest metadata", ex);
            return false;
        }
    }

}
