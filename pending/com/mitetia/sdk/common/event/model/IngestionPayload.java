/*
 * Holds one upload batch of events together with the app id, user id, customer id, user profile
 * and device profile, with the JSON names given by the Gson annotations. The constructor fills in
 * every field except the events, and addEvent appends events afterwards. When the configuration is
 * a ConfigurationStub, the customer id stays null and the device profile keeps its defaults. In
 * equals, the identity fields and both profiles must match, while the events only need to be the
 * same in number and each contained in the other list.
 */
package com.mitetia.sdk.common.event.model;

import android.annotation.SuppressLint;
import android.content.Context;

import com.mitetia.sdk.common.ConfigurationManager;
import com.mitetia.sdk.common.UserIdProvider;
import com.mitetia.sdk.common.configuration.ConfigurationStub;
import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.common.tracking.TrackingContextHolder;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class IngestionPayload
{
    @SerializedName("appId")
    private String appId;

    @SerializedName("userId")
    private String userId;

    @SerializedName("customerId")
    private String customerId;

    @SerializedName("userProfile")
    private UserProfile userProfile;

    @SerializedName("deviceProfile")
    private CommonProperties deviceProfile;

    @SerializedName("events")
    private ArrayList<AbstractEvent> events;

    @SuppressLint("HardwareIds")
    public IngestionPayload(Context context)
    {
        // This is a precondition for building any payload, including the ones
        // DatabaseEventStore.buildPayload creates from stored events.
        if(TrackingContextHolder.getTrackingContextServiceProvider() == null)
            throw new IllegalStateException("Tracking context must be initialized before creating ingestion payload");

        userId =  new UserIdProvider(context).getUserId();
        appId = context.getPackageName();
        events = new ArrayList<>();

        // The profile is the single process-wide instance, so each new payload appends its user id
        // to the same fs_userId value list.
        userProfile = UserProfile.getInstance();
        userProfile.addUserId(userId);

        deviceProfile = CommonProperties.getDefaults();
        IConfiguration configuration = ConfigurationManager.getInstance().getConfiguration();

        // With a stub configuration, the customer id and the device details from
        // populateDeviceInfo are both skipped.
        if(configuration instanceof ConfigurationStub)
            return;

        customerId = configuration.getCustomerId();
        deviceProfile.populateDeviceInfo(context, configuration);
    }

    public UserProfile getUserProfile()
    {
        return userProfile;
    }

    public ArrayList<AbstractEvent> getEvents()
    {
        return events;
    }

    public void addEvent(AbstractEvent event)
    {
        events.add(event);
    }

    @Override
    public boolean equals(Object o)
    {
        if(this == o) return true;
        if(!(o instanceof IngestionPayload)) return false;

        IngestionPayload other = (IngestionPayload)o;
        // Each nullable string field counts as equal when both sides are null.
        if(customerId != null ? !customerId.equals(other.customerId) : other.customerId != null) return false;
        if(appId != null ? !appId.equals(other.appId) : other.appId != null) return false;
        if(userId != null ? !userId.equals(other.userId) : other.userId != null) return false;
        if(!userProfile.equals(other.userProfile)) return false;
        if(!deviceProfile.equals(other.deviceProfile)) return false;
        // The order of events does not matter here, so a payload holding events a and b equals one
        // holding b and a.
        return events.size() == other.events.size() && events.containsAll(other.events);
    }

    @Override
    public int hashCode()
    {
        // Each field is folded in with the usual multiplier of 31, and a null string contributes
        // 0.
        int result = customerId != null ? customerId.hashCode() : 0;
        result = 31 * result + (appId != null ? appId.hashCode() : 0);
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        result = 31 * result + userProfile.hashCode();
        result = 31 * result + deviceProfile.hashCode();
        result = 31 * result + events.hashCode();
        return result;
    }
}
