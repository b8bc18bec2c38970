/*
 * Gson adapter for fields typed AbstractEvent that writes and reads each event as its runtime
 * class. When includeInternalType is set, serializing adds an internalType field with the class
 * name. Deserializing needs that field to pick the class, so JSON written with the flag off cannot
 * be read back. If the field is missing, deserializing returns null with a warning; if the class
 * cannot be loaded, it throws JsonParseException.
 */
package com.mitetia.sdk.common.serialization;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.event.model.AbstractEvent;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class EventTypeAdapter  implements JsonDeserializer, JsonSerializer
{
    boolean includeInternalType;
    public EventTypeAdapter(boolean includeInternalType)
    {
        this.includeInternalType = includeInternalType;
    }

    public JsonElement serializeEvent(AbstractEvent event, Type typeOfSrc, JsonSerializationContext context)
    {
        // Serializing as the concrete class picks up subclass fields and does not route back into
        // this adapter, which is registered for AbstractEvent.
        JsonObject eObj = context.serialize(event, event.getClass()).getAsJsonObject();
        // The concrete class name lets the event be restored as its own type later
        if(includeInternalType)
            eObj.add("internalType", new JsonPrimitive(event.getClass().getName()));
        return eObj;
    }

    public AbstractEvent deserializeEvent(JsonElement json, Type typeOfT, JsonDeserializationContext context)
    {
        JsonObject eObj = json.getAsJsonObject();
        JsonElement typeObject = eObj.get("internalType");
        if(typeObject == null)
        {
            Logging.log(Logging.LogLevel.WARN, LogTags.EVENTS, "Error de-serializing event object:" + eObj.toString());
            // Callers get null rather than an exception here, and DatabaseEventStore counts such
            // rows as indecipherable.
            return null;
        }

        final String className = typeObject.getAsString();

        try
        {
            // The class named in internalType is loaded by reflection and the JSON is decoded as
            // that type.
            return context.deserialize(json, Class.forName(className));
        }
        catch (ClassNotFoundException e)
        {
            throw new JsonParseException("Unknown element type: " + className, e);
        }
    }

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
    {
        return deserializeEvent(json, typeOfT, context);
    }

    @Override
    public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context)
    {
        // The cast holds because GsonProvider registers this adapter only for AbstractEvent.
        return serializeEvent((AbstractEvent)src, typeOfSrc, context);
    }
}
