/*
 * Lazily builds two Gson instances that share the Date adapter and differ in how events are
 * handled. The one with internal type writes the internalType class name, which DatabaseEventStore
 * needs to restore events. The one without it omits that name and turns off HTML escaping for the
 * body IngestionPublisher sends.
 */
package com.mitetia.sdk.common.serialization;

import com.mitetia.sdk.common.event.model.AbstractEvent;
import com.mitetia.sdk.common.eventLogging.json.JsonSupport;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;

public class GsonProvider extends JsonSupport
{
    private static Gson gsonWithInternalType = null;
    private static Gson gsonWithoutInternalType = null;

    public static Gson getGsonWithInternalType()
    {
        if(gsonWithInternalType == null)
        {
            // This instance must be used both to store events and to read them back, so their
            // types can be restored.
            gsonWithInternalType = new GsonBuilder()
                    .registerTypeAdapter(Date.class, new JsonSupport.DateTypeAdapter())
                    .registerTypeAdapter(AbstractEvent.class, new EventTypeAdapter(true))
                    .create();
        }

        return gsonWithInternalType;
    }

    public static Gson getGsonWithoutInternalType()
    {
        if(gsonWithoutInternalType == null)
        {
            gsonWithoutInternalType = new GsonBuilder()
                    .registerTypeAdapter(Date.class, new JsonSupport.DateTypeAdapter())
                    .registerTypeAdapter(AbstractEvent.class, new EventTypeAdapter(false))
                    .disableHtmlEscaping()
                    .create();
        }

        return gsonWithoutInternalType;
    }
}
