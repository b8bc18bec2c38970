/*
 * Fetches translation data through the service held by ActivityStack, stores it in ConfigStore and
 * then refreshes a TranslationView. The inner task shows the loading view first, then sends a
 * utility/translate request in the background. It blocks on a latch until the callback has stored
 * both the raw Results object and the Gson-parsed TranslationResponse. When the task ends it hides
 * the loading view and calls setUI only if a non-empty response arrived.
 */
package com.dortevia.dortevia.network;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.model.dornevio.spanishtranslation.GetSpanishTranslationPayload;
import com.dortevia.dortevia.util.EvnoRoConstants;
import com.google.gson.Gson;

import h9.ResponseCallback;
import l8.ActivityStack;
import l8.ConfigStore;
import l8.TranslationView;
import n8.TranslationResponse;

import org.json.JSONObject;

import java.util.concurrent.CountDownLatch;

public class SpanishTranslationService {
    public TranslationView translationView;
    public Activity activity;

    public SpanishTranslationService(Activity mActivity, TranslationView translationView) {
        this.activity = mActivity;
        this.translationView = translationView;
    }

    /**
     * Saves only the Details.Results object, as a JSON string; a response missing either key
     * stores nothing, and parse failures are swallowed so the callback still goes on.
     */
    private void storeTranslation(String spanishTranslationResponse) {
        try {
            JSONObject responseInJson = new JSONObject(spanishTranslationResponse);
            if (responseInJson.has("Details")) {
                JSONObject details = responseInJson.getJSONObject("Details");
                if (details.has("Results")) {
                    JSONObject results = details.getJSONObject("Results");
                    ConfigStore.getInstance().saveTranslationResults(results.toString());
                }
            }
        } catch (Exception exception) {
            // Malformed responses are ignored.
        }
    }

    public class CallSpanishTranslationService extends AsyncTask<String, Void, String> {

        /**
         * The callback thread writes this field, and doInBackground reads it after the latch wait
         * returns.
         */
        public String callSpanishResponse;

        @Override
        public void onPreExecute() {
            activity.findViewById(R.id.rx_loading_view).setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... strings) {
            new GetSpanishTranslationPayload().getSpanishTranslationPayload(activity.getApplicationContext()).toString();
            // The response arrives on another thread after sendRequest returns, so the task waits
            // for the callback before returning callSpanishResponse.
            final CountDownLatch responseLatch = new CountDownLatch(1);
            ActivityStack.getInstance().getService().sendRequest(EvnoRoConstants.UTILITY.getName(), EvnoRoConstants.TRANSLATE.getName(), new GetSpanishTranslationPayload().getSpanishTranslationPayload(activity.getApplicationContext()),
                    new ResponseCallback() {
                        @Override
                        public void onResponse(String spanishResponse) {
                            callSpanishResponse = spanishResponse;
                            try {
                                Gson gson =   new Gson();
                                // storeTranslation runs before the Gson parse, so the Results JSON
                                // is saved even when mapping to TranslationResponse throws.
                                storeTranslation(callSpanishResponse);
                                ConfigStore.getInstance().saveTranslationResponse(gson.fromJson(spanishResponse, TranslationResponse.class));
                            }
                            catch (Exception exception) {
                                // Malformed responses are ignored.
                            }
                            // Counting down outside the try means a failed parse still releases
                            // the waiting background thread.
                            responseLatch.countDown();
                        }
                    });

            try {
                responseLatch.await();
            } catch (InterruptedException exception) {
                // An interrupted wait returns whatever has arrived.
            }
            return callSpanishResponse;
        }

        @Override
        public void onPostExecute(String result) {
            activity.findViewById(R.id.rx_loading_view).setVisibility(View.GONE);
            // A null result from an interrupted wait, or an empty body, skips setUI and leaves the
            // view as it was.
            if (!TextUtils.isEmpty(result)) {
                translationView.setUI();
            }
        }
    }
}
