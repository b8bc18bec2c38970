/*
 * Keeps events as JSON strings in the Events table of EventDatabase and serves them as payloads.
 * buildPayload parses each stored string into an event and wraps the results in a new
 * IngestionPayload. Rows that fail to parse are deleted by their exact JSON and their number is
 * reported. storePayload and removePayload turn a payload's events into a PersistedEvent list and
 * add or delete that batch.
 */
package com.mitetia.sdk.common.storage;

import android.content.Context;

import com.mitetia.sdk.common.ingestionEventLogging.ErrorReporter;
import com.mitetia.sdk.common.event.model.AbstractEvent;
import com.mitetia.sdk.common.event.model.IngestionPayload;
import com.mitetia.sdk.common.event.model.TrackingEvent;
import com.mitetia.sdk.common.eventLogging.persistence.EventDatabase;
import com.mitetia.sdk.common.eventLogging.persistence.PersistedEvent;
import com.mitetia.sdk.common.serialization.GsonProvider;
import com.mitetia.sdk.common.utils.Storage;

import java.util.ArrayList;

public class DatabaseEventStore extends EventDatabase implements PayloadStore
{
    protected static final String tableName2 = "Events";

    public DatabaseEventStore(Context context, Storage storeLocation)
    {
        super(context, storeLocation, tableName2);
        getWritableDatabase();
    }

    @Override
    public IngestionPayload buildPayload(Context context)
    {
        ArrayList<AbstractEvent> events = loadEvents();
        // This throws IllegalStateException until the tracking context is initialized, so building
        // a payload requires it.
        IngestionPayload payload = new IngestionPayload(context);
        for(AbstractEvent event: events)
            payload.addEvent(event);

        return payload;
    }

    public ArrayList<AbstractEvent> loadEvents()
    {
        ArrayList<String> storedEvents = getAllEvents();
        ArrayList<AbstractEvent> reconstitutedEvents = new ArrayList<>();
        ArrayList<String> indecipherableEventIdentifiers = new ArrayList<>();

        for(String eventJson: storedEvents)
        {
            AbstractEvent inflatedEvent = null;
            // Any parse failure leaves inflatedEvent null, whether it is a JsonParseException for
            // an unknown class or a missing internalType that makes the adapter return null.
            try{ inflatedEvent = GsonProvider.getGsonWithInternalType().fromJson(eventJson, AbstractEvent.class);}
            catch (Exception ignored){ }

            // The raw JSON string itself identifies a bad row, and deleteByJson later matches on
            // it.
            if(inflatedEvent != null) reconstitutedEvents.add(inflatedEvent);
            else indecipherableEventIdentifiers.add(eventJson);
        }

        // Events that can no longer be parsed are dropped from storage and their count is reported
        if(indecipherableEventIdentifiers.size() > 0)
        {
            deleteByJson(indecipherableEventIdentifiers);
            // For example, three unparseable rows lead to deleting those rows and reporting
            // fs_count as 3.0.
            ErrorReporter.report(new TrackingEvent(TrackingEvent.EventType.RemovedIndecipherableEvents)
                    .putMetric("fs_count", (double)indecipherableEventIdentifiers.size()));
        }

        return reconstitutedEvents;
    }

    @Override
    public boolean storeEvent(PersistedEvent event) { return addEvent(event); }
    @Override
    public boolean storePayload(IngestionPayload payload)
    {
        ArrayList<PersistedEvent> events = new ArrayList<>();

        // Each AbstractEvent is also a PersistedEvent, so the events move across without
        // conversion.
        for(AbstractEvent event: payload.getEvents())
            events.add(event);

        return addEvents(events);
    }
    @Override
    public boolean removePayload(IngestionPayload payload)
    {
        ArrayList<PersistedEvent> events = new ArrayList<>();

        for(AbstractEvent event: payload.getEvents())
            events.add(event);

        return deleteEvents(events);
    }
}
