/*
 * Shared timing constants in milliseconds, plus a retry count that is not final and so can change
 * at runtime.
 */
package com.mitetia.sdk.common.constants;

public class Durations {

    public static final int TWO_SECONDS = 2000;
    public static final int TEN_MINUTES = 600000;
    public static final int ONE_SECOND = 1000;
    public static final int ONE_HOUR = 3600000;
    public static int RETRY_LIMIT = 21;

}
