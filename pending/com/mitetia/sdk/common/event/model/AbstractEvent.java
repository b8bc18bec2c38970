/*
 * Models one analytics event: string-keyed properties, numeric metrics and free-form data, plus an
 * id, creation time, timezone offset and retry count. It exposes these to the persistence layer
 * through the PersistedEvent methods, including a JSON form. Subclasses call initialize() in their
 * constructors after super(), because it writes the session id into the data map that the base
 * constructor creates. The put methods return this, so calls can be chained.
 */
package com.mitetia.sdk.common.event.model;

import com.mitetia.sdk.common.ConfigurationManager;
import com.mitetia.sdk.common.eventLogging.persistence.PersistedEvent;
import com.mitetia.sdk.common.serialization.GsonProvider;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.UUID;

public abstract class AbstractEvent implements PersistedEvent{
    /**
     * Data key under which initialize() stores the current session id.
     */
    public static final String SESSION_ID_KEY = "fs_session_id";
    @SerializedName("appId")
    protected String appId;
    @SerializedName("properties")
    PropertyMap properties;
    @SerializedName("metrics")
    HashMap<String, Double> metrics;
    @SerializedName("data")
    HashMap<String, Object> data;
    @SerializedName("id")
    public String id;
    @SerializedName("timestamp")
    Date timestamp;
    /**
     * Minutes east of UTC, taken from the default zone's raw offset, so daylight saving is not
     * included.
     */
    @SerializedName("timezone")
    protected int timezoneOffset;
    @SerializedName("retryCount")
    protected int retryCount;

    public AbstractEvent() {
        properties = new PropertyMap();
        metrics = new HashMap<String, Double>();
        data = new HashMap<String, Object>();
    }


    public AbstractEvent putProperty(String key, Object value) {
        properties.putProperty(key, value);
        return this;
    }

    public AbstractEvent putProperties(HashMap<String, Object> cpps) {
        properties.putProperties(cpps);
        return this;
    }

    public AbstractEvent putStringData(String key, String value) {
        data.put(key, value);
        return this;
    }

    public AbstractEvent putNumberData(String key, Double value) {
        data.put(key, value);
        return this;
    }

    public AbstractEvent putBooleanData(String key, Boolean value) {
        data.put(key, value);
        return this;
    }

    public AbstractEvent putMetric(String key, Double value) {
        metrics.put(key, value);
        return this;
    }

    public AbstractEvent putMetrics(HashMap<String, Double> map) {
        metrics.putAll(map);
        return this;
    }

    /**
     * Gives the event a fresh identity: each call draws a new random UUID and the current time, so
     * calling it again makes the event unequal to its earlier state. Example: a raw offset of
     * 19,800,000 ms divided by 60000 gives 330.
     */
    protected void initialize() {
        timestamp = new Date();
        id = UUID.randomUUID().toString();
        timezoneOffset = TimeZone.getDefault().getRawOffset() / 60000;
        retryCount = 0;

        putStringData(SESSION_ID_KEY, ConfigurationManager.getInstance().getSessionId());
    }

    public abstract Object getEventType();

    public boolean isSdkStarted() {
        // Compares type names as text, so this is true only when getEventType() renders as
        // "SDKStarted"; a FeatureEvent returns its name string and never matches.
        return getEventType().toString().equals(TrackingEvent.EventType.SDKStarted.toString());
    }

    /**
     * appId, timezoneOffset and retryCount are left out, so raising the retry count keeps an event
     * equal to its earlier copy; hashCode mixes the same five fields in the same order.
     */
    @SuppressWarnings({"SimplifiableIfStatement", "RedundantIfStatement"})
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AbstractEvent)) return false;
        AbstractEvent that = (AbstractEvent) o;

        if (!timestamp.equals(that.timestamp)) return false;
        if (!properties.equals(that.properties)) return false;
        if (!metrics.equals(that.metrics)) return false;
        if (!data.equals(that.data)) return false;
        if (!id.equals(that.id)) return false;

        return true;
    }

    public ArrayList<Object> getPropertyList(String key) {
        // Unchecked cast: a stored value that is not an ArrayList throws ClassCastException here,
        // and an absent key gives null.
        return (ArrayList<Object>) properties.get(key);
    }


    public Object getData(String key) {
        return data.get(key);
    }

    @Override
    public String getID() {
        return id;
    }

    @Override
    public String getJSONData() {
        return GsonProvider.getGsonWithInternalType().toJson(this, AbstractEvent.class);

    }


    @Override
    public int getRetryCount() {
        return retryCount;
    }

    @Override
    public long getTimestamp() {
        // Milliseconds since the epoch; relies on initialize() having set timestamp.
        return timestamp.getTime();
    }

    public Double getMetric(String key) {
        return metrics.get(key);
    }

    @Override
    public int hashCode() {
        int result = timestamp.hashCode();
        result = 31 * result + properties.hashCode();
        result = 31 * result + metrics.hashCode();
        result = 31 * result + data.hashCode();
        result = 31 * result + id.hashCode();
        return result;
    }

    @Override
    public void incrementRetryCount() {
        // Changes only retryCount, which equals and hashCode ignore, so the event's identity is
        // unchanged.
        retryCount++;
    }


}
