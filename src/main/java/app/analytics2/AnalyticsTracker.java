/*
 * Static entry points send analytics tracks to the provider named by an AnalyticsProvider
 * argument. Most public methods are aliases that end in one of the dispatch methods. Each dispatch
 * method switches on the provider and acts for a single constant, so one call reaches at most one
 * target. initAnalytics must run before callbacks from AnalyticsListener can reach this class. The
 * remaining helpers build the device's IP text and a "state|city|ip" string for tags.
 */
package app.analytics2;

import analytics.Analytics;
import analytics.StringUtils;
import app.belrivia.EccrInteractions;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;
import android.util.Log;

import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.synclib.helper.AnalyticsCaller;
import com.dortevia.dortevia.synclib.helper.AnalyticsListener;
import com.dortevia.dortevia.util.PermissionUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AnalyticsTracker {
    // The type of Analytics Provider a track can be send to.
    public enum AnalyticsProvider {
        /**
         * Each dispatch method below matches one of these constants and does nothing for the
         * others.
         */
        LOCALYTICS, OMNITURE, GOOGLE, ADOBE, ECCR
    }

    /**
     * Initialize Analytics
     *
     * @param context
     */
    public static void initAnalytics(final Context context) {

        // The anonymous class captures context, so error reports made later use the Context passed
        // here, and it stays referenced while this caller is registered.
        AnalyticsListener.getInstance().setAnalyticsCaller(new AnalyticsCaller() {

            @Override
            public void callAnalytics(String stateName, HashMap<String, String> trackTags, Exception exception, String networkErrorCode) {
                // Exception-free callbacks are always routed with LOCALYTICS; networkErrorCode is
                // not used by either branch.
                if(exception == null) {
                    dispatchLocalytics(stateName, trackTags, AnalyticsProvider.LOCALYTICS);
                }else if(trackTags == null || trackTags.isEmpty()){
                    AnalyticsChannel.getInstance().reportError(context,exception);
                }
            }
        });
    }

    /**
     * Dispatches a Localytics track; nothing is sent for any provider yet.
     *
     * @param stateName
     * @param trackTags
     * @param provider
     */
    public static void dispatchLocalytics(String stateName, Map<String, ?> trackTags, AnalyticsProvider provider) {
        // trackEvent and trackState call this ahead of their ADOBE dispatch, and initAnalytics
        // sends every exception-free callback here.
        switch (provider) {
            case LOCALYTICS:
                break;
        }
    }

    /**
     * Reached from the tagless trackEvent and trackScreen overloads; it matches only LOCALYTICS.
     */
    public static void notifyProvider(String stateName, AnalyticsProvider stateChange) {
        switch (stateChange) {
            case LOCALYTICS:
                break;
        }
    }

    public static void recordProvider(String stateName, AnalyticsProvider stateChange) {
        switch (stateChange) {
            case LOCALYTICS:
                break;
        }
    }

    /**
     * The name and tags go to Analytics.trackState only when the provider is ADOBE; trackTags is
     * passed as given.
     */
    public static void dispatchAdobe(String stateName, Map<String, ?> trackTags, AnalyticsProvider provider) {
        switch (provider) {
            case ADOBE:
                Analytics.trackState(stateName,trackTags);
                break;
        }
    }

    /**
     * Works like dispatchAdobe, but the call goes to Analytics.trackAction, and again only for
     * ADOBE.
     */
    public static void dispatchAdobeEvent(String eventName, Map<String, ?> trackTags, AnalyticsProvider provider) {
        switch (provider) {
            case ADOBE:
                Analytics.trackAction(eventName,trackTags);
                break;
        }
    }

    /**
     * listener holds the interaction fields from the trackAction, trackInteraction and trackEccr
     * overloads; both maps reach EccrInteractions.submit only for ECCR.
     */
    public static void dispatchEccr(Map<String, ?> listener, Map<String, ?> additionalInfo, AnalyticsProvider provider) {
        switch (provider) {
            case ECCR:
                EccrInteractions.submit(listener,additionalInfo);
                break;
        }
    }

    /**
     * Get IP address from first non-localhost interface
     *
     * @param useIPv4 true=return ipv4, false=return ipv6
     * @return address or a single space
     */
    public static String getIpAddress(boolean useIPv4) {
        // Any exception during the scan ends it and leads to the single-space result, including
        // the one thrown when getNetworkInterfaces returns null and Collections.list is given
        // null.
        try {
            // Interfaces are scanned in the order the platform reports them, and the first
            // non-loopback address of the wanted family is returned.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        boolean isIPv4 = sAddr.indexOf(':') < 0;

                        if (useIPv4) {
                            if (isIPv4)
                                return sAddr;
                        } else {
                            if (!isIPv4) {
                                int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
                                // Example: fe80::a1b2%wlan0 becomes FE80::A1B2.
                                return delim < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // no usable interface; fall back to a single space
        }
        // Also reached when no address matches, so the result is never null or empty.
        return " ";
    }
    public static String getLocationString(Context mContext) {
        // The location from PreferencesHelper is used first; the system is asked only when it
        // returns null.
        Location location = PreferencesHelper.getInstance().getLocation(mContext);
        if(location == null) {
            try {
                LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
                Criteria criteria = new Criteria();
                criteria.setAccuracy(Criteria.ACCURACY_COARSE);
                // getBestProvider with true considers only enabled providers and may return null.
                // getLastKnownLocation then throws, the generic catch absorbs this, and location
                // stays null.
                String provider = locationManager.getBestProvider(criteria, true);
                // Only coarse permission is checked; a SecurityException thrown anyway is logged,
                // not propagated.
                if (PermissionUtils.hasPermission(mContext,android.Manifest.permission.ACCESS_COARSE_LOCATION)){
                   location = locationManager.getLastKnownLocation(provider);
                }
            }catch (SecurityException ex){
                Log.e("AnalyticsTypes","error occurred at "+ex.getMessage());
            }catch (Exception ex){
                // no last known location available
            }
        }
        String city = "",state ="";
        if(location!= null){
            try {
                Geocoder gcd = new Geocoder(mContext);
                // One result is enough. Geocoder can throw IOException when its lookup service is
                // unreachable, and then state and city stay empty.
                List<Address> addresses = gcd.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if(addresses!= null && addresses.size () >0)
                {
                    Address address = addresses.get(0);
                    if(address.getPostalCode()!= null  ) {
                        state = address.getAdminArea();
                        state = StringUtils.normalize(state);
                    }
                    if(address.getAdminArea() != null) {
                        city = address.getLocality();
                    }
                }
            }catch (IOException ex) {
                // geocoder unavailable; keep the values found so far
            }catch (Exception ex) {
                // keep the values found so far
            }
        }

        String ipAddress = AnalyticsTracker.getIpAddress(true);
        try{
            // Each non-blank part gets a trailing '|', so the parts join as state|city|ip; a null
            // from getAdminArea or getLocality counts as blank.
            state = (state != null && !state.trim().equals("")) ? state + "|" : "";
            city  = (city != null && !city.trim().equals("")) ? city + "|" : "";
            // getIpAddress returns at least a single space, which TextUtils.isEmpty does not treat
            // as empty, so with the shown getIpAddress the value passes through unchanged.
            ipAddress = (!TextUtils.isEmpty(ipAddress))? ipAddress : " ";
            return state + city + ipAddress;
        } catch (Exception ex){
            // fall back to the IP address alone
        }
        // Reached only if building the string throws; the IP is then returned on its own.
        return ipAddress;
    }

    // The names below are the ones the screens call; each one hands over to the dispatcher of the
    // same shape above. An event or action goes to the provider it names (Adobe: trackAction),
    // a page or screen view to Adobe's trackState, an interaction to ECCR.

    public static void trackEvent(String eventName, Map<String, ?> trackTags, AnalyticsProvider provider) {
        // Both dispatch methods run for every provider, but only ADOBE leads to a call, here
        // Analytics.trackAction.
        dispatchLocalytics(eventName, trackTags, provider);
        dispatchAdobeEvent(eventName, trackTags, provider);
    }

    /**
     * Without tags the name goes to notifyProvider alone, so ADOBE gets no call from this
     * overload.
     */
    public static void trackEvent(String eventName, AnalyticsProvider provider) {
        notifyProvider(eventName, provider);
    }

    public static void trackState(String stateName, Map<String, ?> trackTags, AnalyticsProvider provider) {
        dispatchLocalytics(stateName, trackTags, provider);
        dispatchAdobe(stateName, trackTags, provider);
    }

    public static void trackAction(String actionName, Map<String, ?> trackTags, AnalyticsProvider provider) {
        // Actions share the event path, so trackAction with ADOBE ends in Analytics.trackAction.
        trackEvent(actionName, trackTags, provider);
    }

    public static void trackAction(String actionName, AnalyticsProvider provider) {
        // An empty HashMap is passed as tags. Unlike trackEvent(String, AnalyticsProvider), this
        // overload therefore reaches Analytics.trackAction for ADOBE.
        trackAction(actionName, new HashMap<String, Object>(), provider);
    }

    public static void trackAction(Map<String, ?> interactionFields, Map<String, ?> additionalData, AnalyticsProvider provider) {
        dispatchEccr(interactionFields, additionalData, provider);
    }

    /**
     * The tagless overload goes through notifyProvider, while the overload with tags goes through
     * trackState to Analytics.trackState.
     */
    public static void trackScreen(String screenName, AnalyticsProvider provider) {
        notifyProvider(screenName, provider);
    }

    public static void trackScreen(String screenName, Map<String, ?> trackTags, AnalyticsProvider provider) {
        trackState(screenName, trackTags, provider);
    }

    public static void track(String name, Map<String, ?> trackTags, AnalyticsProvider provider) {
        trackEvent(name, trackTags, provider);
    }

    public static void track(String name, AnalyticsProvider provider) {
        trackEvent(name, provider);
    }

    /**
     * trackPage, trackPageView, trackPageEvent, trackAdobeState and gAnalyticsTracker all forward
     * unchanged to trackState.
     */
    public static void trackPage(String pageName, Map<String, ?> trackTags, AnalyticsProvider provider) {
        trackState(pageName, trackTags, provider);
    }

    public static void trackPageView(String pageName, Map<String, ?> trackTags, AnalyticsProvider provider) {
        trackState(pageName, trackTags, provider);
    }

    public static void trackPageEvent(String pageName, Map<String, ?> trackTags, AnalyticsProvider provider) {
        trackState(pageName, trackTags, provider);
    }

    public static void trackAdobeState(String pageName, Map<String, ?> trackTags, AnalyticsProvider provider) {
        trackState(pageName, trackTags, provider);
    }

    public static void gAnalyticsTracker(String pageName, Map<String, ?> trackTags, AnalyticsProvider provider) {
        trackState(pageName, trackTags, provider);
    }

    /**
     * The aliases from here to logEvent forward unchanged to trackEvent. The provider argument,
     * not the method name, decides the target, so trackLocalytics with ADOBE still reaches
     * Analytics.trackAction.
     */
    public static void trackAdobe(String actionName, Map<String, ?> trackTags, AnalyticsProvider provider) {
        trackEvent(actionName, trackTags, provider);
    }

    public static void trackAdobeEvent(String actionName, Map<String, ?> trackTags, AnalyticsProvider provider) {
        trackEvent(actionName, trackTags, provider);
    }

    public static void trackAdobeAction(String actionName, Map<String, ?> trackTags, AnalyticsProvider provider) {
        trackEvent(actionName, trackTags, provider);
    }

    public static void gAnalyticsActionTracker(String actionName, Map<String, ?> trackTags, AnalyticsProvider provider) {
        trackEvent(actionName, trackTags, provider);
    }

    public static void trackLocalytics(String eventName, Map<String, ?> trackTags, AnalyticsProvider provider) {
        trackEvent(eventName, trackTags, provider);
    }

    public static void trackLocalyticsEvent(String eventName, Map<String, ?> trackTags, AnalyticsProvider provider) {
        trackEvent(eventName, trackTags, provider);
    }

    public static void tagEvent(String eventName, Map<String, ?> trackTags, AnalyticsProvider provider) {
        trackEvent(eventName, trackTags, provider);
    }

    public static void tagEvent(String eventName, AnalyticsProvider provider) {
        trackEvent(eventName, provider);
    }

    public static void tagEventWithAttributes(String eventName, Map<String, ?> trackTags, AnalyticsProvider provider) {
        trackEvent(eventName, trackTags, provider);
    }

    public static void trackEventWithData(String eventName, Map<String, ?> trackTags, AnalyticsProvider provider) {
        trackEvent(eventName, trackTags, provider);
    }

    public static void trackEventWithAttributes(String eventName, Map<String, ?> trackTags, AnalyticsProvider provider) {
        trackEvent(eventName, trackTags, provider);
    }

    public static void trackEventWithParams(String eventName, Map<String, ?> trackTags, AnalyticsProvider provider) {
        trackEvent(eventName, trackTags, provider);
    }

    public static void logEvent(String eventName, Map<String, ?> trackTags, AnalyticsProvider provider) {
        trackEvent(eventName, trackTags, provider);
    }

    /**
     * tagScreen, logScreen and trackLocalyticsScreen carry no tags, so they end in notifyProvider
     * through trackScreen.
     */
    public static void tagScreen(String screenName, AnalyticsProvider provider) {
        trackScreen(screenName, provider);
    }

    public static void logScreen(String screenName, AnalyticsProvider provider) {
        trackScreen(screenName, provider);
    }

    public static void trackLocalyticsScreen(String screenName, AnalyticsProvider provider) {
        trackScreen(screenName, provider);
    }

    /**
     * Despite the shared name, this overload only calls recordProvider and registers no callback,
     * unlike startSession(Context).
     */
    public static void startSession(String stateName, AnalyticsProvider provider) {
        recordProvider(stateName, provider);
    }

    /**
     * trackInteraction, trackEccrEvent and trackEccr pass both maps on unchanged; only ECCR leads
     * to EccrInteractions.submit.
     */
    public static void trackInteraction(Map<String, ?> interactionFields, Map<String, ?> additionalData, AnalyticsProvider provider) {
        dispatchEccr(interactionFields, additionalData, provider);
    }

    public static void trackEccrEvent(Map<String, ?> interactionFields, Map<String, ?> additionalData, AnalyticsProvider provider) {
        dispatchEccr(interactionFields, additionalData, provider);
    }

    public static void trackEccr(Map<String, ?> interactionFields, Map<String, ?> additionalData, AnalyticsProvider provider) {
        dispatchEccr(interactionFields, additionalData, provider);
    }

    /**
     * startSession(Context) and initialize both call setAnalyticsCaller again, each time with a
     * new callback that holds the given context.
     */
    public static void startSession(Context context) {
        initAnalytics(context);
    }

    public static void initialize(Context context) {
        initAnalytics(context);
    }

    /**
     * getIPAddress, getChannelId, getClientChannelId and getTrackingId all return getIpAddress's
     * text unchanged, which is an address or a single space.
     */
    public static String getIPAddress(boolean useIPv4) {
        return getIpAddress(useIPv4);
    }

    public static String getChannelId(boolean useIPv4) {
        return getIpAddress(useIPv4);
    }

    public static String getClientChannelId(boolean useIPv4) {
        return getIpAddress(useIPv4);
    }

    public static String getTrackingId(boolean useIPv4) {
        return getIpAddress(useIPv4);
    }

    /**
     * getStateCityIp and getLocationInfo both return the "state|city|ip" string from
     * getLocationString.
     */
    public static String getStateCityIp(Context context) {
        return getLocationString(context);
    }

    public static String getLocationInfo(Context context) {
        return getLocationString(context);
    }
}
