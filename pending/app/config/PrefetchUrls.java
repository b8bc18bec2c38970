/*
 * Builds the HTTPS endpoint URLs and the JSON request body used to fetch app settings and prefetch
 * summaries. Both URL builders read a host and a path segment from EndpointParams and chain fixed
 * segments onto them with Uri.Builder. buildPrefetchRequest copies header and member fields from
 * PrefetchContext into a nested JSON string. No method keeps state between calls. The URL builders
 * return an empty string if anything in building throws, and the request builder returns one on a
 * JSONException.
 */
package app.config;

import app.logging.ConfigLogger;
import app.settings.EndpointParams;
import app.settings.PrefetchContext;

import android.content.Context;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PrefetchUrls {
    private static final String logTag = ConfigLogger.class.getSimpleName();

    public static String buildAppSettingsUrl(EndpointParams params) {
        String appSettingsUrl = "";
        try {
            Uri.Builder builder = new Uri.Builder();
            String baseUrl = builder.scheme("https")
                    .authority(params.getConfigHost())
                    .appendEncodedPath("mobile")
                    .appendEncodedPath("configs")
                    .appendEncodedPath("cmk")
                    .appendEncodedPath(params.getConfigPath()).build().toString();

            appSettingsUrl = baseUrl;
            new StringBuilder().append("getAppsettingsURL= ").append(appSettingsUrl);

        } catch (Exception e) {
        }

        return appSettingsUrl;

    }

    public static String buildPrefetchUrl(EndpointParams params) {
        String prefetchUrl = "";
        try {
            Uri.Builder builder = new Uri.Builder();
            String baseUrl = builder.scheme("https")
                    .authority(params.getServicesHost())
                    .appendEncodedPath("Services")
                    .appendEncodedPath("icet")
                    .appendEncodedPath("prefetch")
                    .appendEncodedPath(params.getPrefetchPath()).appendEncodedPath("prefetchRxSummary").build().toString();

            prefetchUrl = baseUrl;
            new StringBuilder().append("getPrefetchURL= ").append(prefetchUrl);
            System.out.println();

        } catch (Exception e) {
        }

        return prefetchUrl;
    }

    /**
     * Result shape is
     * {"request":{"header":{...},"prefetchRxStatusSummaryInfo":{"idValue":...,"idType":"PBM"}}};
     * header info must be non-null, since only JSONException is caught.
     */
    public static String buildPrefetchRequest(Context context, PrefetchContext prefetchContext) {
        try {
            JSONObject requestJsonObj = new JSONObject();
            JSONObject headerJsonObj = new JSONObject();

            headerJsonObj.put("apiKey", prefetchContext.getHeaderInfo().getApiKey());
            headerJsonObj.put("appName", prefetchContext.getHeaderInfo().getAppName());
            headerJsonObj.put("channelName", "MOBILE");
            headerJsonObj.put("deviceToken", prefetchContext.getHeaderInfo().getDeviceToken());
            headerJsonObj.put("deviceType", "AND_MOBILE");
            headerJsonObj.put("lineOfBusiness", prefetchContext.getHeaderInfo().getLineOfBusiness());
            headerJsonObj.put("responseFormat", "JSON");
            headerJsonObj.put("securityType", "tokenId");
            headerJsonObj.put("source", "CMK_APP");

            JSONObject bodyJsonObj = new JSONObject();
            // A missing member info sends an empty idValue instead of failing.
            bodyJsonObj.put("idValue", prefetchContext.getMemberInfo() != null ? prefetchContext.getMemberInfo().getId() : "");
            bodyJsonObj.put("idType", "PBM");

            requestJsonObj.put("header", headerJsonObj);
            requestJsonObj.put("prefetchRxStatusSummaryInfo", bodyJsonObj);

            JSONObject fullJsonObj = new JSONObject();
            fullJsonObj.put("request", requestJsonObj);
            new StringBuilder().append(" getPrefetchRequest  --- > ").append(fullJsonObj.toString());

            return fullJsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }
}
