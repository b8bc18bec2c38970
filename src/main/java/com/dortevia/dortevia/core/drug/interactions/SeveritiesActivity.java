/*
 * Shows up to four severity rankings, each with a name and a description. onCreate either restores
 * the list from the saved bundle or starts LoadSeveritiesTask. On its background thread, the task
 * reads the list from the local database when the activity reports a sync today, and otherwise
 * fetches it from the server and stores it. Back on the UI thread, the task either shows an error
 * dialog or stores the list in the public severities field and fills the views.
 * onSaveInstanceState keeps that field so a recreated activity skips the load.
 */
package com.dortevia.dortevia.core.drug.interactions;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.drug.network.DrugInteractionClient;
import app.drug.network.DrugLookupException;
import app.drugs.SeveritiesDatabase;
import app.drugs.SeveritiesTimestamp;
import model.Severity;
import com.dortevia.dortevia.core.exceptions.DataException;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.PreferenceKey;
import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.util.AppLogger;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class SeveritiesActivity extends app.ui.common.BaseActivity {

    /**
     * Kept so that a back press can cancel a load still in flight.
     */
    private LoadSeveritiesTask loadTask;
    private LinearLayout progressLayout;
    private ScrollView scrollView;
    /**
     * Null until a load finishes or the bundle restores it; the task writes it directly before
     * showing the rows.
     */
    public List severities = null;

    private void showSeverities(List severities) {
        // A null list returns here, so the progress layout stays visible and the rows keep their
        // layout text.
        if (severities == null) return;

        progressLayout.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);

        // Sorts in place, so the field and the saved bundle, which share this list, keep the
        // sorted order. Sorted index 0 fills the severity4 views, index 1 severity3, index 2
        // severity2 and index 3 severity1. Entries past the fourth are ignored, and rows without
        // an entry stay unchanged.
        Collections.sort(severities);
        if (severities.size() > 0) {
            // For the first row the title is upper-cased, and then the upper-case not-rated text
            // is put back in its normal-case form.
            String name = ((Severity) severities.get(0)).getName().toLowerCase();
            ((TextView) findViewById(R.id.severity4_name)).setText(((Severity) severities.get(0)).getTitle().toUpperCase().replace(name, name.toUpperCase()).replace(getString(R.string.severity_not_rated_caps), getString(R.string.severity_not_rated)));
            ((TextView) findViewById(R.id.severity4_description)).setText(((Severity) severities.get(0)).getDescription());
        }
        if (severities.size() > 1) {
            ((TextView) findViewById(R.id.severity3_name)).setText(((Severity) severities.get(1)).getName().toUpperCase());
            ((TextView) findViewById(R.id.severity3_description)).setText(((Severity) severities.get(1)).getDescription());
        }
        if (severities.size() > 2) {
            ((TextView) findViewById(R.id.severity2_name)).setText(((Severity) severities.get(2)).getName().toUpperCase());
            ((TextView) findViewById(R.id.severity2_description)).setText(((Severity) severities.get(2)).getDescription());
        }
        if (severities.size() > 3) {
            ((TextView) findViewById(R.id.severity1_name)).setText(((Severity) severities.get(3)).getName().toUpperCase());
            ((TextView) findViewById(R.id.severity1_description)).setText(((Severity) severities.get(3)).getDescription());
        }
    }

    @Override
    public void finish() {
        super.finish();
        // No enter animation; the closing screen slides out to the right.
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.severities_activity;
    }

    @Override
    public void onBackPressed() {
        // Cancelling with interruption makes the task call onCancelled instead of onPostExecute,
        // so it only detaches and never touches the views.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scrollView = findViewById(R.id.scroll_view);
        progressLayout = findViewById(R.id.progress_layout);
        if (savedInstanceState != null) {
            // Same key as the one written in onSaveInstanceState.
            severities = (List) savedInstanceState.get("severities");
        }
        if (severities != null) {
            showSeverities(severities);
        } else {
            loadTask = new LoadSeveritiesTask(this, DorteviaApp.getGsAuthenticationKey());
            // The empty String[] is what lets doInBackground cast its Object[] parameter back to
            // String[].
            loadTask.execute(new String[0]);
        }
        this.fragment.setTitle(getString(R.string.severity_rankings_explanation_heading), true);
        super.edgeToEdgeImplementation(findViewById(R.id.contentContainer));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list must be Serializable or this cast throws; before any load has finished, null is
        // stored.
        outState.putSerializable("severities", (Serializable) severities);
    }

    @Override
    protected void onStart() {
        super.onStart();
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Static, so it holds the activity only through the explicit field that detach clears.
     */
    private static class LoadSeveritiesTask extends AsyncTask {
        private static final String TAG = "SeveritiesActivity$b";
        private SeveritiesActivity activity;
        /**
         * Set only by a DrugLookupException; its presence makes showResult show the dialog instead
         * of the list.
         */
        private DrugLookupException fetchError;
        private final String userId;

        public LoadSeveritiesTask(SeveritiesActivity activity, String userId) {
            this.activity = activity;
            this.userId = userId;
        }

        /**
         * Runs from onPreExecute on the UI thread, switching to the progress view before the
         * background work starts.
         */
        public void attach(SeveritiesActivity activity) {
            this.activity = activity;

            SeveritiesActivity.getProgressLayout(this.activity).setVisibility(View.VISIBLE);
            SeveritiesActivity.getScrollView(this.activity).setVisibility(View.GONE);
        }

        public void detach() {
            this.activity = null;
        }

        /**
         * Runs on the background thread. It returns null on any failure, except that a list
         * fetched from the server is still returned when storing it fails. Only a
         * DrugLookupException sets fetchError, so a DataException gives no error dialog.
         */
        protected List fetchSeverities(String... params) {
            List severities = null;
            DrugInteractionClient client = new DrugInteractionClient();
            try {
                String wsURL = PreferencesHelper.getInstance().getValue(PreferenceKey.PROXY_WS_URL);

                // Use the severities stored in the database when the cache may be used.
                if (activity.isSyncedToday()) {
                    try {
                        severities = SeveritiesDatabase.getInstance().loadAll();
                    } catch (DataException data) {
                        AppLogger.error(TAG, data.getMessage(), data);
                    }
                }

                // If no severities were retrieved from the cache, fetch them from the server.
                if (severities == null) {
                    severities = client.getSeverityRankings(userId, wsURL);
                    SeveritiesDatabase.getInstance().replaceAll(severities);
                    // Reached only after replaceAll succeeds, so a store failure records no fetch
                    // time.
                    SeveritiesTimestamp.getInstance().recordFetchTime();
                }
                return severities;
            } catch (DrugLookupException data) {
                AppLogger.error(TAG, data.getMessage(), data);
                fetchError = data;
            } catch (DataException data) {
                AppLogger.error(TAG, data.getMessage(), data);
                return severities;
            }
            // Reached only after a DrugLookupException.
            return null;
        }

        protected void showResult(List result) {
            // Skips any UI work once the task is detached or the activity is finishing; the detach
            // that follows runs either way.
            if ((activity != null) && !activity.isFinishing()) {
                if (fetchError != null) {
                    // When the fetch failed, the severities field is left unchanged.
                    activity.showDialog(101);
                } else {
                    activity.severities = result;
                    SeveritiesActivity.deliverSeverities(activity, result);
                }
            }

            detach();
        }

        @Override
        protected Object doInBackground(Object [] params) {
            return fetchSeverities((String[]) params);
        }

        @Override
        protected void onCancelled() {
            // Replaces onPostExecute after cancel, so only the reference is dropped.
            detach();
        }

        @Override
        protected void onPostExecute(Object result) {
            showResult((List) result);
        }

        @Override
        protected void onPreExecute() {
            attach(activity);
        }
    }

    /**
     * Static helpers that the nested task uses to reach the activity's private views and
     * showSeverities.
     */
    static LinearLayout getProgressLayout(SeveritiesActivity activity) {
        return activity.progressLayout;
    }

    static ScrollView getScrollView(SeveritiesActivity activity) {
        return activity.scrollView;
    }

    static void deliverSeverities(SeveritiesActivity activity, List result) {
        activity.showSeverities(result);
    }
}
