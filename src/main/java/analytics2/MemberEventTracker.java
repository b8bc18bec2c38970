package analytics2;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellSignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.util.DeviceUuidFactory;
import com.dortevia.dortevia.util.NetworkUtil;
import com.dortevia.dortevia.util.PermissionUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONObject;
import requestqueue.RequestQueueManager;
import requests.JsonVolleyRequest;

public class MemberEventTracker {

    // region private constants
    private static final String TAG = "a";
    // endregion

    private MemberEventTracker() {
    }

    /**
     * This method will return the carrier name
     * @param context The context of the requesting activity
     * @return The carrier name
     */
    public static String getCarrierName(Context context) {
        // Returned unchanged when the lookup throws, which covers a missing telephony service.
        String carrierName = EventName.NO_NETWORK.getValue();
        try {
            TelephonyManager manager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // An empty name, as when no SIM is present, falls back to the no-network label below.
            carrierName = manager.getSimOperatorName();
            if (carrierName.length() < 1)
                // Fall back to "no network" when no carrier name is available
                carrierName = EventName.NO_NETWORK.getValue();
        } catch (Exception e) {

        }
        return carrierName;
    }

    public static String getDeviceId(Context context) {
        // The dashes are stripped, so the standard 36-character UUID form becomes 32 hex
        // characters.
        final DeviceUuidFactory deviceUuidFactory = new DeviceUuidFactory(context);
        String deviceUuid = deviceUuidFactory.getDeviceUuid().toString();
        deviceUuid = deviceUuid.replaceAll("-", "");
        return deviceUuid;
    }

    public static MemberEventTracker getInstance() {
        return new MemberEventTracker();
    }

    /**
     * Builds {comment, requestMetaData, requestPayloadData:{data, additionalData}}; all three maps
     * must hold String keys, or the casts throw.
     */
    private JSONObject buildJsonPayload(Map data, Map additionalData, Map metaData) {
        final JSONObject requestPayloadData = new JSONObject();
        final JSONObject dataJsonObject = new JSONObject();
        final JSONObject metaDataJSONObject = new JSONObject();
        final JSONObject additionalDataJSonObject = new JSONObject();
        final JSONObject retVal = new JSONObject();
        try {
            Set<Map.Entry> metaDataEntries = metaData.entrySet();
            for (Map.Entry entry : metaDataEntries) {
                final String key = (String) entry.getKey();
                final Object value = entry.getValue();
                metaDataJSONObject.put(key, value);
            }
            Set<Map.Entry> dataEntries = data.entrySet();
            for (Map.Entry entry : dataEntries) {
                final String key = (String) entry.getKey();
                final Object value = entry.getValue();
                dataJsonObject.put(key, value);
            }

            Set<Map.Entry> additionalDataEntries = additionalData.entrySet();
            for (Map.Entry entry : additionalDataEntries) {
                final String key = (String) entry.getKey();
                final Object value = entry.getValue();
                additionalDataJSonObject.put(key, value);
            }

            requestPayloadData.put(EventField.DATA_FIELD_NAME.getValue(), dataJsonObject);
            requestPayloadData.put(EventField.ADDITIONAL_DATA_FIELD_NAME.getValue(), additionalDataJSonObject);

            // The comment field is always the literal MemberEvents.
            retVal.put(EventField.COMMENT_NAME.getValue(), "MemberEvents");

            retVal.put(EventField.META_DATA_FIELD_NAME.getValue(), metaDataJSONObject);
            retVal.put("requestPayloadData", requestPayloadData);
        } catch (Exception e) {
            new StringBuilder()
                    .append("Exception in getJSonPayload :- ")
                    .append(e.getMessage());
        }
        return retVal;
    }

    /**
     * This method will be responsible to return the last known Location inferred by the device. This location can be come
     * from any location provider like - network or gps
     * @param context The context of the activity from where the method is called
     * @return The location
     * */
    public static Location getLastLocation(Context context) {
        // A location stored in preferences is used first; the device is queried only when none is
        // stored.
        Location location = PreferencesHelper.getInstance().getLocation(context);
        if (location == null) {
            try {
                LocationManager locationmanager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                Criteria criteria = new Criteria();
                criteria.setAccuracy(Criteria.ACCURACY_COARSE);
                // enabledOnly true restricts the choice to providers currently switched on, so
                // provider can be null.
                String provider = locationmanager.getBestProvider(criteria, true);

                // Without coarse-location permission the method returns null rather than throwing.
                if (PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    location = locationmanager.getLastKnownLocation(provider);
                }
            }  catch (SecurityException se) {
                new StringBuilder()
                        .append("Exception :- ")
                        .append(se.getMessage());
                // A SecurityException is logged; other exceptions are swallowed and null is
                // returned.
                Log.e(TAG, "error occurred at " +se.getMessage());
            } catch (Exception e) {
                new StringBuilder()
                        .append("Exception :- ")
                        .append(e.getMessage());
            }
        }
        return location;
    }

    /**
     * This method will return the network generation that is 2G or 3G or 4G
     * @param context The context of the application who invokes it
     * @return The network generation string
     */
    public static String getNetworkGeneration(Context context) {
        //Variable to store the network generation
        String networkGeneration;
        //Check for permission
        if (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            //Get the instance of the Telephony manager
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            //Check if the network generation is 2G
            switch (telephonyManager.getNetworkType()) {
                // These network types are reported as 2G.
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GSM:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    networkGeneration = "2G";
                    break;
                //Check if the network generation is 3G
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    networkGeneration = "3G";
                    break;
                //Check if the network generation is 4G
                case TelephonyManager.NETWORK_TYPE_LTE:
                // IWLAN is counted as 4G together with LTE.
                case TelephonyManager.NETWORK_TYPE_IWLAN:
                    networkGeneration = "4G";
                    break;
                default:
                    // Any other type, including newer generations and NETWORK_TYPE_UNKNOWN, gives
                    // Unknown.
                    networkGeneration = "Unknown";
            }
        }
        //Default when the permission is not granted
        else
            networkGeneration = "Unknown";

        //Return the network generation string
        return networkGeneration;
    }

    /**
     * This method will return what network is active on the device at that moment
     * @return The network type that is either phone or wifi or no network
     */
    public static String getNetworkType() {
        // Defaults to no network
        String networkType = EventName.NO_NETWORK.getValue();
        // Every enum value not listed leaves the no-network default in place.
        NetworkUtil.NetworkType internalNetworkType = NetworkUtil.getNetworkType();
        switch (internalNetworkType) {
            case WIFI:
                networkType = EventName.WIFI.getValue();
                break;
            case PHONE:
                networkType = EventName.PHONE.getValue();
                break;
            case NO_NETWORK:
                networkType = EventName.NO_NETWORK.getValue();
                break;
        }
        return networkType;
    }

    /**
     * This method will return the Signal strength
     * @param context The context of the requesting activity
     * @return The signal strength
     */
    public static String getSignalStrength(Context context) {
        //Check for permission
        if (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            //Get the instance of the Telephony manager
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            //Get the type of the phone
            int tp = telephonyManager.getPhoneType();
            //Get the cell information
            List<CellInfo> infos = telephonyManager.getAllCellInfo();

            //Check for null
            if (infos != null && infos.size() > 0)
                switch (tp) {
                    //Check if it is GSM
                    case TelephonyManager.PHONE_TYPE_GSM:
                        if (infos.get(0) instanceof CellInfoGsm) {
                            return getSignalStrengthLabel(((CellInfoGsm) infos.get(0)).getCellSignalStrength());
                        }
                        return "Unknown";

                    //Check if it is CDMA
                    case TelephonyManager.PHONE_TYPE_CDMA:
                        if (infos.get(0) instanceof CellInfoCdma) {
                            return getSignalStrengthLabel(((CellInfoCdma) infos.get(0)).getCellSignalStrength());
                        }
                        return "Unknown";

                    //Check if it is of other types
                    default: return "Unknown";
                }
        }

        //Return the default value
        return "Unknown";
    }

    private static String getSignalStrengthLabel(CellSignalStrength signalStrength) {
        // Level follows the platform scale of 0 to 4; anything outside maps to Unknown.
        switch (signalStrength.getLevel()) {
            case 0: return "None or Unknown";
            case 1: return "Poor";
            case 2: return "Moderate";
            case 3: return "Good";
            case 4: return "Great";
            default: return "Unknown";
        }
    }

    public static String getTimeZoneId() {
        // Zone of the default Calendar, i.e. the device's default time zone ID, not an offset.
        Calendar cal = Calendar.getInstance();
        TimeZone tz = cal.getTimeZone();

        return tz.getID();
    }

    public void sendMemberEvent(final Context context, final Map data, final Map additionalData) {

        // The endpoint comes from a string resource, so it can differ per build configuration.
        final String mAnalyticsURL = context.getString(R.string.member_events_url);

        final HashMap metaData = new HashMap();
        metaData.put("appName", "CMK_APP");
        metaData.put("channelName", "MOBILE");
        metaData.put("deviceType", "AND_MOBILE");
        // The same stripped device UUID is sent as both deviceId and deviceToken.
        metaData.put("deviceId", getDeviceId(context));
        metaData.put("lineOfBusiness", "PBM");
        metaData.put("securityType", "apiKey");
        metaData.put("apiKey", DorteviaApp.getApiKey());
        metaData.put("deviceToken", getDeviceId(context));
        metaData.put("source", "CMK_APP");
        metaData.put("xmlFormat", "False");


        // The payload is built before the map is cleared; clearing first would send empty
        // metadata.
        final JSONObject payload = buildJsonPayload(data, additionalData, metaData);

        metaData.clear();

        // Method code 1 with a JSON body; success and error callbacks both ignore the result, so a
        // failure goes unreported.
        final Request v = new JsonVolleyRequest(1, mAnalyticsURL, payload, new Response.Listener() {
            @Override
            public void onResponse(Object arg0) {
                handleResponse((JSONObject) arg0);
            }

            public void handleResponse(JSONObject jsonObject) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
            }
        }) {

            @Override
            public String getBodyContentType() {
                // Sends the body as JSON rather than Volley's form-encoded default.
                return "application/json";
            }

            @Override
            public Map getHeaders() throws AuthFailureError {
                return super.getHeaders();
            }

            @Override
            protected Map getParams() throws AuthFailureError {
                return super.getParams();

            }

            @Override
            protected Response parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);

            }
        };
        // Arguments are a 30-second timeout, one retry and backoff multiplier 1.0, so the retry
        // gets the same timeout.
        v.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));

        // The tag groups these requests so they can be cancelled together by tag.
        RequestQueueManager.getInstance(context).addToRequestQueue(v, "MemberEvent");
    }

    // Names the callers use for the members above.

    public void logEvent(Context context, Map data, Map additionalData) {
        sendMemberEvent(context, data, additionalData);
    }

    public static Location getLastKnownLocation(Context context) {
        return getLastLocation(context);
    }

    public static String getTimeZone() {
        return getTimeZoneId();
    }
}
