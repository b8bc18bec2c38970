/*
 * Reads the search criteria from the launching intent, shows them with the expected count, and
 * starts a LoadResultsTask that calls PillSearchClient with an environment-specific URL and API
 * key. The task gathers the pages that the client hands to its SearchCallback methods into one
 * list. On the main thread it then passes that list to showPills, which refills the PillAdapter
 * and replaces the count with the number actually found. onDestroy cancels the task.
 */
package com.dortevia.dortevia.core.drug.pill;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.util.AppLogger;
import com.dortevia.dortevia.util.DeviceUuidFactory;

import java.util.ArrayList;
import java.util.List;

import app.ui.common.BaseActivity;
import pill.PillColorOption;
import pill.PillShapeOption;
import pillresponse.PillResult;
import pillresponse.SearchCallback;
import zalvania.service.PillSearchClient;

/**
 * Results of the pill identifier. PillStartActivity found resultCount pills for the imprint,
 * colour and shape it passes; this screen runs the same search and lists the pills.
 */
public class PillResultsActivity extends BaseActivity {
    private static final String TAG = "PillResultsActivity";

    private TextView countText;
    private PillAdapter adapter;
    private LoadResultsTask loadTask;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_pill_results;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        int resultCount = extras.getInt("result_count");
        PillColorOption color = (PillColorOption) extras.getSerializable("pill_color_id_extra");
        PillShapeOption shape = (PillShapeOption) extras.getSerializable("pill_shape_id_extra");
        // Defaults to the empty string, so the isEmpty and replace calls below never see null.
        String imprint = extras.getString("pill_marking_extra", "");

        // Each criterion shows this text when it is unset: an empty imprint, or a missing colour
        // or shape, or one whose id is 0. For example, imprint "" with colour id 0 shows this text
        // for both.
        String any = getString(R.string.pill_any);
        ((TextView) findViewById(R.id.pill_results_criteria)).setText(getString(R.string.pill_results_criteria,
                imprint.isEmpty() ? any : imprint,
                color == null || color.getId() == 0 ? any : color.getName(),
                shape == null || shape.getId() == 0 ? any : shape.getName()));
        countText = findViewById(R.id.pill_results_count);
        // Shows the count passed in until showPills replaces it with the size of the list actually
        // returned.
        countText.setText(getString(R.string.pill_results_count, resultCount));

        adapter = new PillAdapter(this);
        ((ListView) findViewById(R.id.pill_results_list)).setAdapter(adapter);

        // The stored environment position indexes env_names. Only a name equal to prod, ignoring
        // case, selects the production URL and key; every other name uses the SIT ones.
        String env = getResources().getStringArray(R.array.env_names)[PreferencesHelper.getInstance().getEnvPosition()];
        String url = getString(env.equalsIgnoreCase("prod") ? R.string.prod_pill_uri : R.string.sit_pill_uri)
                + "/searchDrugIdentifications/1.0";
        String apiKey = env.equalsIgnoreCase("prod") ? DorteviaApp.getApiKeyProd() : DorteviaApp.getApiKeySit();
        // Drops the hyphens from the UUID's string form, turning its 36 characters into 32 hex
        // digits.
        String deviceId = new DeviceUuidFactory(this).getDeviceUuid().toString().replaceAll("-", "");
        // A missing colour or shape is sent as id 0, the same value the criteria line treats as
        // unset, and ampersands are removed from the imprint. The page size is resultCount raised
        // to at least 1, so a count of 0 still asks for pages of one.
        loadTask = new LoadResultsTask(this, DorteviaApp.getGsAuthenticationKey(), deviceId, apiKey, url,
                color == null ? 0 : color.getId(), shape == null ? 0 : shape.getId(), imprint.replace("&", ""),
                Math.max(resultCount, 1));
        loadTask.execute();
    }

    @Override
    protected void onDestroy() {
        if (loadTask != null) {
            // cancel(true) may interrupt doInBackground; onCancelled then runs instead of
            // onPostExecute, so a destroyed activity is never updated.
            loadTask.cancel(true);
        }
        super.onDestroy();
    }

    void showPills(List<PillResult> pills) {
        adapter.clear();
        adapter.addAll(pills);
        countText.setText(getString(R.string.pill_results_count, pills.size()));
    }

    /** Runs the search off the main thread and collects every page of pills. */
    private static class LoadResultsTask extends AsyncTask<Void, Void, List<PillResult>> implements SearchCallback {
        private PillResultsActivity activity;
        private final String authKey;
        private final String deviceId;
        private final String apiKey;
        private final String url;
        private final int colorId;
        private final int shapeId;
        private final String imprint;
        private final int pageSize;
        /**
         * Filled by onPage as the client delivers pages and emptied by onStart, so the returned
         * list holds one search's results in page order.
         */
        private final List<PillResult> pills = new ArrayList<>();

        LoadResultsTask(PillResultsActivity activity, String authKey, String deviceId, String apiKey, String url,
                        int colorId, int shapeId, String imprint, int pageSize) {
            this.activity = activity;
            this.authKey = authKey;
            this.deviceId = deviceId;
            this.apiKey = apiKey;
            this.url = url;
            this.colorId = colorId;
            this.shapeId = shapeId;
            this.imprint = imprint;
            this.pageSize = pageSize;
        }

        @Override
        public void onStart() {
            pills.clear();
        }

        @Override
        public void onProgress(int page, int progress, boolean isLastPage) {
        }

        @Override
        public void onPage(int page, List<PillResult> results) {
            pills.addAll(results);
        }

        @Override
        protected List<PillResult> doInBackground(Void... params) {
            try {
                new PillSearchClient().searchPills(authKey, deviceId, apiKey, url, colorId, shapeId, imprint, this, pageSize);
            } catch (Exception e) {
                AppLogger.e(TAG, e.getMessage(), e);
                // Null tells onPostExecute that the search failed, as opposed to an empty list,
                // which means no pills matched.
                return null;
            }
            return pills;
        }

        @Override
        protected void onPostExecute(List<PillResult> result) {
            // Skips the update when the activity is already finishing; the reference is cleared
            // afterwards either way, so the finished task no longer holds the activity.
            if (activity != null && !activity.isFinishing()) {
                if (result != null) {
                    activity.showPills(result);
                } else {
                    // On failure the list stays empty and the count keeps the value
                    // PillStartActivity passed.
                    activity.showDialog(101);
                }
            }
            activity = null;
        }

        @Override
        protected void onCancelled() {
            activity = null;
        }
    }

    private static class PillAdapter extends ArrayAdapter<PillResult> {
        private final LayoutInflater inflater;

        PillAdapter(Context context) {
            super(context, R.layout.pill_result_row);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the list offers one and inflates a new row only
            // otherwise.
            View row = convertView != null ? convertView : inflater.inflate(R.layout.pill_result_row, parent, false);
            PillResult pill = getItem(position);
            ((TextView) row.findViewById(R.id.pill_result_name)).setText(pill.getProductName());
            ((TextView) row.findViewById(R.id.pill_result_details)).setText(getContext().getString(
                    R.string.pill_result_details, pill.getImprint(), pill.getColor(), pill.getShape()));
            return row;
        }
    }
}
