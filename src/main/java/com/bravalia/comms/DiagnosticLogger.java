/*
 * Three log overloads each build one JSON object text ending in a comma, drop the oldest entry
 * once 750 are held, mirror the entry to the Android log and append it, all under a lock on the
 * list. The constructor registers a receiver at once, so entries sent by
 * DiagnosticLoggingBroadcaster arrive through the five-argument overload until
 * unregisterBroadcastReceiver is called. getConnectionDiagnostics joins the stored entries for
 * output.
 */
package com.bravalia.comms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.bravalia.entities.logging.LogLevel;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a bounded list of JSON-formatted connection diagnostic entries and,
 * when enabled in the manifest, mirrors them to the Android log.
 */
public class DiagnosticLogger {
    /**
     * Guarded by synchronizing on the list itself; each method here that reads or changes it takes
     * that lock.
     */
    final List<String> connectionDiagnostics = new ArrayList<String>();
    /**
     * Cap on stored entries; at the cap each new entry first removes index 0, so the list keeps
     * the 750 most recent.
     */
    final int connectionDiagnosticsLimit = 750;
    final Context context;
    /**
     * Decided once in the constructor; it controls only the Android log mirror, not what is
     * stored.
     */
    boolean logEnabled;
    private ConnectionDiagnosticLoggingReceiver connectionDiagnosticLoggingReceiver;

    public DiagnosticLogger(Context context) {
        this.context = context;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = applicationInfo.metaData;
            // getBoolean returns false when the key is absent, so a missing entry, or no meta-data
            // at all, turns Android logging off. A missing package turns it on.
            logEnabled = meta != null && meta.getBoolean("logEnabled");
        } catch (PackageManager.NameNotFoundException ex) {
            // fall back to logging enabled
            Log.d("bravalia.diag", "Failed to get metadata logEnabled, assume true");
            logEnabled = true;
        }

        // The receiver stays registered on the given context until unregisterBroadcastReceiver is
        // called.
        registerBroadcastReceiver();
    }

    public void clear() {
        synchronized (connectionDiagnostics) {
            connectionDiagnostics.clear();
        }
    }

    // entries joined by line separators
    public String getConnectionDiagnostics() {
        StringBuilder retval = new StringBuilder();
        synchronized (connectionDiagnostics) {
            for (String message: connectionDiagnostics) {
                retval.append(message).append(System.lineSeparator());
            }
        }
        // Drops the final character, which is the last separator and on Android the single
        // character "\n". Each entry also ends with a comma, so entries "{a}," and "{b}," join to
        // "{a},\n{b},", a run of objects rather than one JSON array.
        if (retval.length() > 0) {
            retval.deleteCharAt(retval.length()-1);
        }
        return retval.toString();
    }

    // overload that also records the peer agent details
    public void log(String tag, LogLevel level, SAPeerAgent msgSrc, String message) {
        synchronized (connectionDiagnostics) {
            if (connectionDiagnostics.size() >= connectionDiagnosticsLimit) {
                connectionDiagnostics.remove(0);
            }
            // The agent JSON from CommsUtils.toJson is inserted as is, while the message goes
            // through JSONObject.quote, which adds the surrounding quotes and escapes.
            message = "{\"time\":\"" + Long.toString(System.currentTimeMillis())
                    + "\",\"tt\":\"" + CommsUtils.getFriendlyTransportType(msgSrc)
                    + "\",\"agent\":" + CommsUtils.toJson(msgSrc)
                    + ",\"msg\":" + JSONObject.quote(message) + "},";
            logAndroid(tag, level, message);
            connectionDiagnostics.add(message);
        }
    }

    /**
     * Calls the Log method that matches the level, and any other LogLevel value falls through to
     * debug; nothing is written when logEnabled is false.
     */
    protected void logAndroid(String tag, LogLevel logLevel, String message) {
        if (logEnabled) {
            switch (logLevel) {
                case DEBUG:
                    Log.d(tag, message);
                    break;
                case INFO:
                    Log.i(tag, message);
                    break;
                case WARN:
                    Log.w(tag, message);
                    break;
                case VERBOSE:
                    Log.v(tag, message);
                    break;
                case ERROR:
                    Log.e(tag, message);
                    break;
                default:
                    Log.d(tag, message);
                    break;
            }
        }
    }

    /**
     * Listens for the CONNECTION_DIAGNOSTIC_LOGGING action on the context given to the
     * constructor.
     */
    public void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter(CommsCommonDefs.CONNECTION_DIAGNOSTIC_LOGGING);
        this.connectionDiagnosticLoggingReceiver = new ConnectionDiagnosticLoggingReceiver ();
        context.registerReceiver(connectionDiagnosticLoggingReceiver, intentFilter);
    }

    public void unregisterBroadcastReceiver() {
        if (connectionDiagnosticLoggingReceiver!=null) {
            context.unregisterReceiver(connectionDiagnosticLoggingReceiver);
        }
    }

    /**
     * Converts a level name such as "WARN" with LogLevel.valueOf; an unknown name, including the
     * text "null" that the receiver substitutes, throws and falls back to DEBUG.
     */
    protected void logAndroid(String tag, String loglevel, String message) {
        try {
            LogLevel level = LogLevel.valueOf(loglevel);
            logAndroid(tag, level, message);
        } catch (Exception ex) {
            logAndroid(tag, LogLevel.DEBUG, message);
        }
    }

    /**
     * The simplest entry form: the time and the quoted message only, with no agent or device
     * fields.
     */
    public void log(String tag, LogLevel loglevel, String msg) {
        synchronized (connectionDiagnostics) {
            if (connectionDiagnostics.size() >= connectionDiagnosticsLimit) {
                connectionDiagnostics.remove(0);
            }
            String msgToLog = "{\"time\":\"" + Long.toString(System.currentTimeMillis())
                    + "\",\"msg\":" + JSONObject.quote(msg) + "},";
            logAndroid(tag, loglevel, msgToLog);
            connectionDiagnostics.add(msgToLog);
        }
    }

    // entry received from another component through the diagnostic broadcast
    public void log(String tag, String wcmid, String deviceId, String loglevel, String msg) {
        synchronized (connectionDiagnostics) {
            if (connectionDiagnostics.size() >= connectionDiagnosticsLimit) {
                connectionDiagnostics.remove(0);
            }
            // Level, wcmId and deviceId go inside fixed quotes as they are, and only msg goes
            // through JSONObject.quote; the level string is then mapped back to a LogLevel for the
            // Android mirror.
            msg = "{\"time\":\"" + Long.toString(System.currentTimeMillis())
                    + "\",\"level\":\"" + loglevel
                    + "\",\"wcmId\":\"" + wcmid
                    + "\",\"deviceId\":\"" + deviceId
                    + "\",\"msg\":" + JSONObject.quote(msg) + "},";
            logAndroid(tag, loglevel, msg);
            connectionDiagnostics.add(msg);
        }
    }

    public class ConnectionDiagnosticLoggingReceiver extends BroadcastReceiver {
        public ConnectionDiagnosticLoggingReceiver() {
            super();
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            String tag = intent.getStringExtra(CommsCommonDefs.CONNECTION_DIAGNOSTIC_LOGTAG);
            String msg = intent.getStringExtra(CommsCommonDefs.CONNECTION_DIAGNOSTIC_LOGGING);
            String wcmid = intent.getStringExtra(CommsCommonDefs.WATCH_CLIENT_MGR_ID);
            String deviceId = intent.getStringExtra(CommsCommonDefs.WATCH_DEVICE_ID);
            String logLevel = intent.getStringExtra(CommsCommonDefs.DIAGNOSTIC_LOG_LEVEL);
            if (tag == null) {
                tag = "null";
            }
            if (msg == null) {
                msg = "null";
            }
            if (wcmid == null) {
                wcmid = "null";
            }
            if (deviceId == null) {
                deviceId = "null";
            }
            if (logLevel == null) {
                logLevel = "null";
            }
            log(tag, wcmid, deviceId, logLevel, msg);
        }
    }

}
