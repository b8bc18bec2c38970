/*
 * Carries three replay limits: storage in megabytes, storage as a share of total space, and
 * cellular transmission in megabytes. Gson fills each one from either its plain or its cx-prefixed
 * JSON key. Every field starts at Integer.MAX_VALUE, the same value as USE_DEFAULT, so a key
 * absent from the JSON leaves that limit at the default marker. equals, hashCode and toString
 * cover exactly these three fields.
 */
package com.mitetia.sdk.common.configuration;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An object representing the config values for the replay storage configuration.
 */
public class ReplayStorageConfiguration implements Serializable {

    /**
     * The markers -1 and Integer.MAX_VALUE are distinct values, and this class compares and prints
     * them like any other number.
     */
    @SuppressWarnings("unused")
    public static final int DISABLED = -1;
    @SuppressWarnings("WeakerAccess")
    public static final int USE_DEFAULT = Integer.MAX_VALUE;
    private static final long serialVersionUID = 1L;
    /**
     * If both the plain and the cx-prefixed key appear, Gson keeps whichever value comes last in
     * the JSON.
     */
    @SerializedName(value = "replayStorageLimitMegabytes", alternate = "cxReplayStorageLimitMegabytes")
    private int replayStorageLimitMegabytes = Integer.MAX_VALUE;
    @SerializedName(value = "replayStorageLimitAsPercentageOfTotalSpace", alternate = "cxReplayStorageLimitAsPercentageOfTotalSpace")
    private int replayStorageLimitAsPercentageOfTotalSpace = Integer.MAX_VALUE;
    @SerializedName(value = "replayCellularTransmissionLimitMegabytes", alternate = "cxReplayCellularTransmissionLimitMegabytes")
    private int replayCellularTransmissionLimitMegabytes = Integer.MAX_VALUE;

    /**
     * @see Object#equals(Object)
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ReplayStorageConfiguration that = (ReplayStorageConfiguration) o;

        if (replayStorageLimitMegabytes != that.replayStorageLimitMegabytes) return false;
        if (replayStorageLimitAsPercentageOfTotalSpace != that.replayStorageLimitAsPercentageOfTotalSpace)
            return false;
        return replayCellularTransmissionLimitMegabytes == that.replayCellularTransmissionLimitMegabytes;
    }

    @SuppressWarnings("unused")
    public int getReplayCellularTransmissionLimitMegabytes() {
        return replayCellularTransmissionLimitMegabytes;
    }

    @SuppressWarnings("unused")
    public int getReplayStorageLimitAsPercentageOfTotalSpace() {
        return replayStorageLimitAsPercentageOfTotalSpace;
    }

    @SuppressWarnings("unused")
    public int getReplayStorageLimitMegabytes() {
        return replayStorageLimitMegabytes;
    }

    /**
     * @see Object#hashCode()
     */
    public int hashCode() {
        // Combines the three fields with the usual multiplier of 31; large values simply wrap
        // around under int arithmetic.
        int result = replayStorageLimitMegabytes;
        result = 31 * result + replayStorageLimitAsPercentageOfTotalSpace;
        result = 31 * result + replayCellularTransmissionLimitMegabytes;
        return result;
    }

    /**
     * @see Object#toString()
     */
    public String toString() {
        // Uses the platform line separator, giving one field per line with each indented by a
        // single space.
        String newline = System.getProperty("line.separator");
        String result = getClass().getName() + " Object {" + newline;
        String indent = " ";
        result += indent + "replayStorageLimitMegabytes: " + replayStorageLimitMegabytes + newline;
        result += indent + "replayStorageLimitAsPercentageOfTotalSpace: " + replayStorageLimitAsPercentageOfTotalSpace + newline;
        result += indent + "replayCellularTransmissionLimitMegabytes: " + replayCellularTransmissionLimitMegabytes + newline;
        result += "}";

        return result;
    }
}
