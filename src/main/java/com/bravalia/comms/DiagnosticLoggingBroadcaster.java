/*
 * Sends a diagnostic entry as a broadcast with the CONNECTION_DIAGNOSTIC_LOGGING action, the
 * counterpart of DiagnosticLogger's receiver, which turns the extras back into a stored entry.
 * Null arguments are left out of the Intent, and the receiver then reads them as "null".
 */
package com.bravalia.comms;

import android.content.Context;
import android.content.Intent;

import com.bravalia.entities.logging.LogLevel;

public class DiagnosticLoggingBroadcaster {

	private final Context context;
	
	public DiagnosticLoggingBroadcaster(Context context) {
		this.context = context;		
	}

	public void broadcast(String tag, String wcmId, String deviceId, LogLevel logLevel, String message) {
		Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.setAction(CommsCommonDefs.CONNECTION_DIAGNOSTIC_LOGGING);
        if (tag!=null) {
        	intent.putExtra(CommsCommonDefs.CONNECTION_DIAGNOSTIC_LOGTAG, tag);
        }
        if (message!=null) {
        	intent.putExtra(CommsCommonDefs.CONNECTION_DIAGNOSTIC_LOGGING, message);
        }
        if (wcmId!=null) {
        	intent.putExtra(CommsCommonDefs.WATCH_CLIENT_MGR_ID, wcmId);
        }
        if (deviceId!=null) {
        	intent.putExtra(CommsCommonDefs.WATCH_DEVICE_ID, deviceId);
        }
        if (logLevel!=null) {
            // The level travels as its enum name, which DiagnosticLogger parses back with
            // LogLevel.valueOf.
            intent.putExtra(CommsCommonDefs.DIAGNOSTIC_LOG_LEVEL, logLevel.name());
        }
        context.sendBroadcast(intent);
	}
	
}
