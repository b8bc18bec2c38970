/*
 * Builds an ECCR interaction JSON payload and posts it in the background. submit hands the two
 * maps to a new SubmitTask, whose doInBackground calls logInteraction; that builds the payload
 * through buildPayload and buildInteractionJson and posts it through RxHelper's settings, with
 * module and operation names taken from EccrField. The response callbacks are empty and the task's
 * result string stays empty, so callers get no outcome back.
 */
package app.belrivia;

import android.content.Context;
import android.os.AsyncTask;

import com.dortevia.dortevia.core.UserProfileStore;
import com.dortevia.dortevia.util.EvnoRoConstants;

import app.analytics2.AnalyticsTracker;
import app.listener.ResponseCallback;

import com.android.volley.VolleyError;

import app.dornevio.helper.RxHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class EccrInteractions {

    /**
     * An AsyncTask instance can run only once, which is why submit creates a new task for every
     * call.
     */
    private static class SubmitTask extends AsyncTask<Map, Void, String> {
        /**
         * Never assigned after construction, so logInteraction returns, and onResult receives, an
         * empty string.
         */
        String result = "";

        String logInteraction(Map interactionFields, Map additionalData) {
            RxHelper.getInstance().getSettings().post(EccrField.ECCR_MODULE_NAME.getValue(), EccrField.ECCR_OPERATION_NAME.getValue(), buildPayload(interactionFields, additionalData),
                    new ResponseCallback() {
                        @Override
                        public void onResponse(Object response) {

                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });
            return result;
        }

        @Override
        protected String doInBackground(Map... data) {
            // Relies on submit passing exactly two maps in order, interaction fields first and
            // additional data second; fewer would throw ArrayIndexOutOfBoundsException.
            return logInteraction(data[0], data[1]);
        }

        protected void onProgress(Void... progress) {
        }

        @Override
        protected void onProgressUpdate(Void... progress) {
            onProgress(progress);
        }

        @Override
        protected void onPostExecute(String data) {
            onResult(data);
        }

        @Override
        protected void onPreExecute() {
        }

        protected void onResult(String result) {
        }
    }

    static JSONObject buildPayload(Map interactionFields, Map additionalData) {
        return buildInteractionJson(interactionFields, additionalData);
    }

    /**
     * Formats the current time with the EccrValue pattern in Locale.US: two-digit day, abbreviated
     * English month, four-digit year, then 12-hour time with seconds and an AM or PM marker.
     */
    private static String currentTimestamp() {
        return new SimpleDateFormat(EccrValue.INTERACTION_END_TIMESTAMP_FORMAT.getValue(), Locale.US).format(Calendar.getInstance().getTime());
    }

    /**
     * Builds a fresh map of fixed top-level fields on each call. The session start time is taken
     * here, in a separate call from the interaction end timestamp, so the two can differ.
     */
    private static HashMap baseParams() {
        HashMap params = new HashMap();
        params.put(EccrField.CHANNEL_TYPE.getValue(), EccrValue.CHANNEL_TYPE_VALUE.getValue());
        params.put(EccrField.SYSTEMID.getValue(), EccrValue.SYSTEMID_VALUE.getValue());
        params.put(EccrField.CLIENT_CHANNEL_ID.getValue(), AnalyticsTracker.getClientChannelId(true));
        params.put(EccrField.CORPORATE_CHANNEL_ID.getValue(), EccrValue.CORPORATE_CHANNEL_ID_VALUE.getValue());
        params.put(EccrField.SESSION_START_TIME.getValue(), currentTimestamp());
        params.put(EccrField.ECCR_APP_NAME.getValue(), EccrValue.ECCR_APP_NAME_VALUE.getValue());
        return params;
    }

    /**
     * The top level gets the base params, then TOKEN_ID and SESSIONID, both set to the member id,
     * then the interaction object. The interaction holds the caller's fields, then
     * interactionEndTimestamp and interactionData, which overwrite any caller keys with the same
     * names.
     */
    private static JSONObject buildInteractionJson(Map interactionFields, Map additionalData) {
        JSONObject payload = new JSONObject();

        JSONObject interaction = new JSONObject();
        JSONArray jsonAdditionalDataArray = new JSONArray();

        try {
            // Additional data is converted first, so a null additionalData throws before anything
            // is put and the catch returns an empty payload; a null interactionFields leaves only
            // the base params.
            for (Map.Entry dataEntry : (Set<Map.Entry>) additionalData.entrySet()) {
                JSONObject keyValue = new JSONObject();
                keyValue.put(EccrField.KEY.getValue(), dataEntry.getKey());
                keyValue.put(EccrField.KEY_VALUE.getValue(), dataEntry.getValue());
                jsonAdditionalDataArray.put(keyValue);
            }
            for (Map.Entry paramEntry : (Set<Map.Entry>) baseParams().entrySet()) {
                payload.put((String) paramEntry.getKey(), paramEntry.getValue());
            }
            for (Map.Entry fieldEntry : (Set<Map.Entry>) interactionFields.entrySet()) {
                interaction.put((String) fieldEntry.getKey(), fieldEntry.getValue());
            }
            interaction.put(EccrField.INTERACTION_END_TIMESTAMP.getValue(), currentTimestamp());

            // Produces interactionData as {additionalData: [{key: k, value: v}, ...]}, with one
            // object per additionalData entry in that map's iteration order.
            interaction.put(EccrField.INTERACTION_DATA.getValue(), new JSONObject().put(EccrField.ECCR_ADDITIONAL_DATA.getValue(), jsonAdditionalDataArray));
            payload.put(EvnoRoConstants.TOKEN_ID.getName(), UserProfileStore.getInstance().getMemberId());
            payload.put(EccrField.SESSIONID.getValue(), UserProfileStore.getInstance().getMemberId());
            payload.put(EccrField.ECCR_INTERACTION.getValue(), interaction);
            return payload;
        } catch (Exception e) {
            // On failure the partially filled payload is returned as is
            return payload;
        }
    }

    public static void init(Context context) {
    }

    public static void submit(Map interactionFields, Map additionalData) {
        // AsyncTask.execute must be called on the main thread, and the array order decides which
        // map doInBackground reads as data[0] and which as data[1].
        new SubmitTask().execute(new Map[]{interactionFields, additionalData});
    }
}
