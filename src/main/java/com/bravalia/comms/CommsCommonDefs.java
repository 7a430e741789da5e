/*
 * Each string serves either as an Intent action or as an extra key; CONNECTION_DIAGNOSTIC_LOGGING
 * does both, naming the diagnostic action and the extra that carries the message text.
 */
package com.bravalia.comms;

/**
 * Shared limits, action names and extra keys used by the comms broadcasts.
 */
public abstract class CommsCommonDefs {

    public static final int MAX_PHOTO_SEND_ATTEMPTS = 3;
    public static final long PHOTO_TRANSFER_TIMEOUT = 5000;

    // filters
    public static final String WATCH_CLIENT_MGR_ID = "com.bravalia.wcmid";
    /**
     * These extra keys are filled by DiagnosticLoggingBroadcaster and read back by
     * DiagnosticLogger's receiver, with the level carried as a LogLevel name.
     */
    public static final String WATCH_DEVICE_ID = "com.bravalia.watchdeviceid";
    public static final String DIAGNOSTIC_LOG_LEVEL = "com.bravalia.diagnosticloglevel";
    /**
     * PHOTO_TRANSFER_SENDING is the action that CommsUtils.broadcastPhotoSending uses, with
     * PHOTO_TRANSFER_NUM and PHOTO_TRANSFER_SEND_ALL as its extras.
     */
    public static final String PHOTO_TRANSFER_SENDING = "com.bravalia.phototransfersending";
    public static final String PHOTO_TRANSFER_SUCCESS = "com.bravalia.phototransfersuccess";
    public static final String PHOTO_TRANSFER_FAILURE = "com.bravalia.phototransferfailure";
    public static final String PHOTO_TRANSFER_PROGRESS = "com.bravalia.phototransferprogress";
    public static final String PHOTO_TRANSFER_PROGRESS_PCT = "com.bravalia.phototransferprogresspct";
    public static final String PHOTO_TRANSFER_SEND_ALL = "com.bravalia.phototransfersendall";
    public static final String PHOTO_TRANSFER_NUM = "com.bravalia.phototransfersuccessnum";

    public static final String CONNECTION_DIAGNOSTIC_LOGGING = "com.bravalia.connectiondiagnosticlogging";
    public static final String CONNECTION_DIAGNOSTIC_LOGTAG = "com.bravalia.connectiondiagnosticlogtag";

    public static final String WATCHFACE_IS_ACTIVE = "com.bravalia.watchfaceisactive";


}
