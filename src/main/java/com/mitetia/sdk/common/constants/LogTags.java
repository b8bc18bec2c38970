/*
 * Log tag strings, each built by prepending PREFIX to a category so that every tag shares one
 * searchable prefix.
 */
package com.mitetia.sdk.common.constants;

public class LogTags {

    /**
     * Changing this changes every tag below at once, since each is defined as PREFIX plus a
     * suffix.
     */
    public static final String PREFIX = "FORESEE_";

    /**
     * Log tags
     */
    public static final String CONFIG = PREFIX + "CONFIG";
    public static final String SDK_COMMON = PREFIX + "SDK_COMMON";
    public static final String SDK_LIB = PREFIX + "SDK_LIB";
    public static final String DEBUG = PREFIX + "DEBUG";
    public static final String STRATEGY = PREFIX + "STRATEGY";
    /**
     * Used by CachingFetchTask when a fetch throws.
     */
    public static final String CAPTURE = PREFIX + "CAPTURE";
    public static final String DATA_CAPS = PREFIX + "DATA_CAPS";
    /**
     * Used by AbstractRequestSender when writing a request body fails.
     */
    public static final String NETWORK = PREFIX + "NETWORK";
    public static final String REPLAY_SESSION = PREFIX + "REPLAY_SESSION";
    public static final String JOB_QUEUE = PREFIX + "JOB_QUEUE";
    public static final String PERF_LOG = PREFIX + "PERF_LOG";
    public static final String BLACKLIST = PREFIX + "BLACKLIST";
    public static final String MASKING = PREFIX + "MASKING";
    public static final String WALKER = PREFIX + "WALKER";
    public static final String EVENTS = PREFIX + "EVENTS";
    public static final String PERSISTENCE = PREFIX + "PERSISTENCE";
    public static final String SQL = PREFIX + "SQL";
    public static final String EXP_DEBUG = PREFIX + "EXP_DEBUG";
    public static final String FCP = PREFIX + "FCP";
    /**
     * The tag's suffix is TRIGGER, not the constant's name TRIGGER_CODE.
     */
    public static final String TRIGGER_CODE = PREFIX + "TRIGGER";
    public static final String STORAGE = PREFIX + "STORAGE";
    public static final String HOOVER_SOCKET = PREFIX + "HOOVER_SOCKET";
    public static final String SDK_OVERRIDE = PREFIX + "SDK_OVERRIDE";
    public static final String DIAGNOSTIC_EVENTS = PREFIX + "DIAGNOSTIC_EVENTS";

}
