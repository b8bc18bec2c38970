package com.mitetia.sdk.cxMeasure.tracker;

import com.mitetia.sdk.cxMeasure.tracker.state.TrackingStates;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * @hide
 */
public class StateSerializer {
    /**
     * Dates are written as an object {"date": millis}, and read back from that same shape, so
     * stored state keeps millisecond precision and does not depend on locale date formats.
     */
    public static Gson gson = new GsonBuilder()

            // handle deserializing PersistedState "Date"s back into Dates.
            .registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
                @Override
                public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                    // The JSON for a Date is expected to be an object; a bare string or number
                    // here would fail on getAsJsonObject.
                    JsonObject dateObject = json.getAsJsonObject();
                    long dateMillis = dateObject.get("date").getAsLong();
                    return new Date(dateMillis);
                }
            })

            // serialize a Date as an object holding date.getTime(), not the raw date object.
            .registerTypeAdapter(Date.class, new JsonSerializer<Date>() {
                @Override
                public JsonElement serialize(Date date, Type typeOfSrc, JsonSerializationContext context) {
                    JsonObject dateObject = new JsonObject();
                    dateObject.addProperty("date", date.getTime());
                    return dateObject;
                }
            })

            // a null or unknown tracking state falls back to TRACKING.
            .registerTypeAdapter(TrackingStates.class, new JsonDeserializer<TrackingStates>() {
                @Override
                public TrackingStates deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                    // A null state and a name that is no longer a constant both map to TRACKING,
                    // so an enum rename cannot break loading of stored state.
                    if(json.isJsonNull())    return TrackingStates.TRACKING;

                    try {
                        // the state is stored as the enum's name; load it back using valueOf()
                        return TrackingStates.valueOf(json.getAsString());
                    } catch(IllegalArgumentException e) {
                        return TrackingStates.TRACKING;
                    }
                }
            })

            .create();

    public static String toJson(PersistedState state)
    {
        // this builder is never used; serialization goes through gson.
        GsonBuilder serializerBuilder = new GsonBuilder();
        serializerBuilder.registerTypeAdapter(Date.class, new JsonSerializer<Date>() {
            @Override
            public JsonElement serialize(Date date, Type typeOfSrc, JsonSerializationContext context) {
                JsonObject dateObject = new JsonObject();
                dateObject.addProperty("date", date.getTime());
                return dateObject;
            }
        });

        // Only the shared gson instance does the work, so Dates go out in the same {"date":
        // millis} shape that the reader expects.
        return gson.toJson(state);
    }

    // malformed JSON yields a fresh state instead of an exception.
    public static PersistedState fromJson(String stateBlob)
    {
        // Only JsonSyntaxException is caught; other Gson failures still propagate to the caller.
        try {
            return gson.fromJson(stateBlob, PersistedState.class);
        } catch(JsonSyntaxException e) {
            // The empty state built here gets no respondent id from this path.
            return new PersistedState();
        }
    }
}
