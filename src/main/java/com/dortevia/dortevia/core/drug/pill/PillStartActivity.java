/*
 * Shows a pill-identification form where the user types an imprint and picks one color and one
 * shape from two horizontal pagers, then runs a background search and opens a results screen. Each
 * PillOptionAdapter writes the tapped option into the activity's selectedColor or selectedShape
 * through static setters. startSearch reads those fields and the imprint, validates them, builds
 * the endpoint URL and starts a PillSearchTask. The task shows a progress dialog, calls
 * PillSearchClient and records progress through the SearchCallback. When it finishes it shows an
 * error dialog or a no-results dialog, or launches PillResultsActivity. Page views and search
 * errors are reported to analytics, and start events go to member-event tracking when enabled.
 */
package com.dortevia.dortevia.core.drug.pill;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import analytics.AnalyticsEvent;
import analytics.AnalyticsTag;
import analytics.CvsAnalyticsKey;
import analytics2.EventField;
import analytics2.EventName;
import analytics2.MemberEventTracker;
import app.ui.common.BaseActivity;
import com.dortevia.dortevia.ui.dialogs.InfoDialog;
import app.dialogs.MessageDialog;
import app.analytics.ActionLabel;
import app.analytics.ScreenName;
import pillresponse.SearchCallback;
import lifecycle.ScreenHooks;
import pill.PillColor;
import pill.PillColorOption;
import pill.PillOption;
import pill.PillShape;
import pill.PillShapeOption;
import zalvania.service.PillSearchClient;
import zalvania.service.PillSearchException;
import app.analytics2.AnalyticsTracker;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.PreferenceKey;
import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.core.UserProfileStore;
import com.dortevia.dortevia.BaseActivity2.LogoutTask;
import com.dortevia.dortevia.util.AppLogger;
import com.dortevia.dortevia.util.DeviceUuidFactory;
import com.dortevia.dortevia.util.ViewUtils;
import com.dortevia.dortevia.v2.viewmodel.MFALogoutViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PillStartActivity
        extends BaseActivity
        implements View.OnClickListener {
    /**
     * Id 0 marks "nothing selected": startSearch treats an option whose getId() is 0 as
     * unselected, and toggleSelection restores these defaults when a checked card is tapped again.
     */
    private static final PillShapeOption defaultShape = new PillShapeOption(0, "", 0);
    private static final PillColorOption defaultColor = new PillColorOption(0, "", 0);

    /**
     * Static, so shared by every instance and by the static task: searchStartTime is set when a
     * search starts, and elapsedTime is set from it when the search finishes, then sent to the
     * results screen.
     */
    private static long searchStartTime = 0, elapsedTime;

    private EditText imprintEditText;
    private ViewPager colorPager, shapePager;
    private FrameLayout pagerLayout;
    private PillOptionAdapter colorAdapter, shapeAdapter;
    /**
     * Starts at the default (id 0) and is replaced only through setSelectedColor, which the color
     * adapter calls on a tap.
     */
    private PillColorOption selectedColor = defaultColor;
    private PillShapeOption selectedShape = defaultShape;
    private float viewWidth;
    private String imprint;
    private PillSearchTask searchTask;
    /**
     * Set to true in onCreate and passed to LogoutTask when the user retries a failed logout.
     */
    boolean mfaPending = false;
    MFALogoutViewModel logoutViewModel;
    String deviceId;

    private static long getElapsedTime() {
        return elapsedSinceSearchStart();
    }

    private List colorOptions = null;
    private List shapeOptions = null;

    /**
     * Builds the device id once per instance by removing hyphens from the UUID string, so
     * "ab-cd-ef" becomes "abcdef"; this id is sent with every search.
     */
    public PillStartActivity() {
        DeviceUuidFactory uuid = new DeviceUuidFactory(this);
        deviceId = uuid.getDeviceUuid().toString().replaceAll("-", "");// deivce id
    }

    /**
     * Sends the start event only when the application's info response exists and reports member
     * events as enabled; a null response sends nothing.
     */
    private void trackIfMemberEvent() {

        DorteviaApp mApp = (DorteviaApp) getApplication();

        if (mApp.getAppInfoResponse() != null) {
            if (mApp.getAppInfoResponse().isMemberEventEnable() == true)
                trackPillStartEvent();
        }

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_pill_start;
    }

    /**
     * Any RESULT_OK clears the imprint box, whatever the request code, so a successful return from
     * the results screen (request 201) leaves an empty field for the next search. Other result
     * codes are passed to the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {
            imprintEditText.setText("");
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The search button logs the member event before starting the search, and the info button
     * opens dialog 106. Any other view is handled by the base activity.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_search:
                trackIfMemberEvent();
                startSearch();
                break;
            case R.id.navigation_infoButton:
                showDialog(106);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Sets up the option lists, adapters and labels. The pagers get their adapters only once the
     * layout has been measured, because page widths depend on that width.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsTracker.trackScreen(ScreenName.PILL_ID.getLabel(), AnalyticsTracker.AnalyticsProvider.LOCALYTICS);

        imprintEditText = (EditText) findViewById(R.id.pill_marking);
        imprintEditText.setHint(ViewUtils.getItalicText(getString(R.string.txt_pill_marking_hint)));

        imprintEditText.clearFocus();

        colorPager = (ViewPager) findViewById(R.id.colorPager);
        shapePager = (ViewPager) findViewById(R.id.shapePager);
        pagerLayout = (FrameLayout) findViewById(R.id.pagerLayout);
        // Marks an MFA step as pending; the flag is read only when a logout is retried from the
        // logout-failure dialog.
        mfaPending = true;

        logoutViewModel = new ViewModelProvider(this).get(MFALogoutViewModel.class);

        // Fills each option list once from the enum values, in declaration order; that order
        // decides the page positions the adapters use.
        if (colorOptions == null || colorOptions.size() == 0) {
            colorOptions = new ArrayList();
            for (PillColor color : PillColor.values()) {
                PillColorOption option = new PillColorOption(color.getId(), color.getName(), color.getImageResId());
                colorOptions.add(option);
            }
        }

        if (shapeOptions == null || shapeOptions.size() == 0) {
            shapeOptions = new ArrayList();
            for (PillShape shape : PillShape.values()) {
                PillShapeOption option = new PillShapeOption(shape.getId(), shape.getName(), shape.getImageResId());
                shapeOptions.add(option);
            }
        }

        colorAdapter = new PillOptionAdapter(this, colorOptions);
        shapeAdapter = new PillOptionAdapter(this, shapeOptions);

        // Defers adapter setup to the first pre-draw, when pagerLayout has a real width.
        // getPageWidth divides by viewWidth, so attaching the adapters earlier would divide by
        // zero.
        pagerLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener first makes this block run only once, even though the
                // layout is drawn many times.
                pagerLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                viewWidth = pagerLayout.getWidth();


                // Setting the offscreen limit to the item count keeps every page alive, so
                // destroyItem is never called for a visible card and the adapter's selectedView
                // keeps pointing at an attached view.
                colorPager.setOffscreenPageLimit(colorOptions.size());
                colorPager.setAdapter(colorAdapter);

                shapePager.setOffscreenPageLimit(shapeOptions.size());
                shapePager.setAdapter(shapeAdapter);

                // Returning false cancels this draw pass; the next pass draws with the adapters in
                // place.
                return false;
            }
        });

        // Both section labels get the same treatment: bold and the bittersweet color, passed to
        // ViewUtils with the range arguments 0 and 5.
        int suppressedTextScheme = getResources().getColor(R.color.bittersweet);
        TextView textView = ((TextView) findViewById(R.id.txt_color));
        textView.setText(ViewUtils.updateStyleAndColor(textView.getText(),
                Typeface.BOLD,
                suppressedTextScheme,
                0,
                5));

        textView = (TextView) findViewById(R.id.txt_shape);
        textView.setText(ViewUtils.updateStyleAndColor(textView.getText(),
                Typeface.BOLD,
                suppressedTextScheme,
                0,
                5));

        findViewById(R.id.btn_search).setOnClickListener(this);
        findViewById(R.id.navigation_infoButton).setOnClickListener(this);

        //setting up navigation bar in header
        fragment.setTitleBar(getString(R.string.txt_identify_pill), true);
        ScreenHooks.onScreenCreated();

        super.edgeToEdgeImplementation(findViewById(R.id.scrollView));
    }

    /**
     * Maps dialog ids to dialogs: 106 is the info dialog, 2343 means no results, 103 is the search
     * error, 111 is the validation alert, and 1113 and 112 are progress dialogs. 102 is the system
     * alert, and dialog_logout_failure offers a logout retry. Unknown ids go to the base class.
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        Dialog dialog = null;


        switch (id) {
            case 106:
                dialog = new InfoDialog(this,
                        R.string.txt_pill_info_dialog_title,
                        R.string.txt_pill_info_dialog_body);

                break;

            case 2343:
                dialog = new MessageDialog(this,
                        R.string.txt_pill_search_result_null);

                break;
            case 103:
                dialog = new MessageDialog(this,
                        R.string.txt_pill_search_error_null);

                break;

            case 1113:
                dialog = createProgressDialog(getString(R.string.txt_pill_search_progress));
                // The progress dialog used while a search runs. Back cancels the task, which in
                // turn calls detachActivity through onCancelled, and the search key is consumed so
                // it cannot start anything else.
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                        switch (keyCode) {

                            case KeyEvent.KEYCODE_BACK:
                                // searchTask may be null if the dialog is shown before any search
                                // has started.
                                if (searchTask != null) {
                                    searchTask.cancel(true);
                                }

                                removeDialog(1113);
                                return true;
                            case KeyEvent.KEYCODE_SEARCH:
                                return true;
                            default:
                                return false;

                        }
                    }
                });
                break;
            case 112:
                dialog = createProgressDialog(getString(R.string.txt_pill_search_progress));
                // This progress dialog has no task to cancel, so back closes the whole screen
                // instead.
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                        switch (keyCode) {

                            case KeyEvent.KEYCODE_BACK:
                                removeDialog(112);
                                finish();
                                return true;
                            case KeyEvent.KEYCODE_SEARCH:
                                return true;
                            default:
                                return false;

                        }
                    }
                });
                break;
            case 111:
                dialog = new MessageDialog(this, R.string.txt_validation_alert_message);
                break;
            case 102:
                MessageDialog messageDialog = new MessageDialog(this, R.string.system_alert_dialog_content);
                dialog = messageDialog;
                messageDialog.setCloseButtonText(R.string.btn_alert_ok);
                messageDialog.setCloseListener(new MessageDialog.ClickCallback() {
                    @Override
                    public void onClick() {
                        removeDialog(102);
                    }
                });
                // Not cancelable, so the alert can be dismissed only through its OK button, which
                // removes dialog 102.
                dialog.setCancelable(false);
                break;
            // Retry starts a new logout on the thread pool executor.
            case R.id.dialog_logout_failure:
                MessageDialog logoutMsg = new MessageDialog(this, R.string.baseact_msg_logout_failure);
                dialog = logoutMsg;
                dialog.setCancelable(true);
                logoutMsg.setCloseButtonText(R.string.btn_retry);
                logoutMsg.setCloseListener(new MessageDialog.ClickCallback() {
                    @Override
                    public void onClick() {
                        logoutTask = new LogoutTask(PillStartActivity.this, true, mfaPending, logoutViewModel);
                        logoutTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                    }
                });
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }

        return dialog;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Paired with onResume: the session listener is registered only while the screen is in the
     * foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        sessionManager.removeHandler(sessionListener);
    }

    /**
     * Every permission result, whatever was granted, logs the member event and then starts a
     * search.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        trackIfMemberEvent();

        startSearch();

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    /**
     * Each return to the screen logs a page view before re-registering the session listener.
     */
    @Override
    protected void onResume() {
        super.onResume();
        trackPageView();
        sessionManager.addHandler(sessionListener);
    }

    /**
     * Picks the production or test pill URI from the selected environment name, then appends the
     * search path. The environment index comes from PreferencesHelper and must be in range for the
     * env_names array.
     */
    private void startSearch() {
        String env = fragment.getResources().getStringArray(R.array.env_names)[PreferencesHelper.getInstance().getEnvPosition()];

        StringBuilder builder = new StringBuilder();

        // The comparison ignores case, so "PROD" also selects the production URI; every other name
        // uses the test URI.
        if (env.equalsIgnoreCase("prod")){
            builder.append(fragment.getString(R.string.prod_pill_uri));
        }else{
            builder.append(fragment.getString(R.string.sit_pill_uri));
        }

        builder.append("/searchDrugIdentifications/1.0");

        String urlString = builder.toString();

        imprint = imprintEditText.getText().toString();

        // An option counts as selected only when its id is not 0, so the defaults never count.
        boolean colorSelected = selectedColor.getId() != 0;
        boolean shapeSelected = selectedShape.getId() != 0;

        // A search needs a color, a shape, or an imprint of at least three characters. For
        // example, "AB" with nothing picked shows dialog 111, while "AB" with a shape picked goes
        // ahead.
        if (!colorSelected && !shapeSelected && imprint.length() < 3) {
            showDialog(111);
            return;

        } else {
            // The start time is recorded just before the task is created, so elapsedTime covers
            // the background call and the result handling up to onPostExecute.
            searchStartTime = System.currentTimeMillis();
            searchTask = new PillSearchTask(this, 1113, DorteviaApp.getGsAuthenticationKey(), deviceId, urlString, imprint, selectedColor, selectedShape);
            searchTask.execute(new String[0]);
        }

    }

    /**
     * Returns the value passed to searchPills as its third argument, taken from getApiKeyProd or
     * getApiKeySit. When both resource checks match, the env name is compared case-sensitively:
     * "prod" gets the prod value and "sit1" to "sit3" get the sit value. Any other name keeps the
     * initial value. Otherwise a case-insensitive "prod" check chooses between the two.
     */
    private static String getBaseUrl(PillStartActivity activity) {
        DorteviaApp mApp = (DorteviaApp)activity.getApplicationContext();
        String baseUrl = "";
        if (DorteviaApp.getAppContext().getString(R.string.env).equals(DorteviaApp.getAppContext().getString(R.string.env_prod))
                && DorteviaApp.getAppContext().getString(R.string.app_name_env).equals(DorteviaApp.getAppContext().getString(R.string.env_cvs))) {
            String env = DorteviaApp.getAppContext().getResources().getStringArray(R.array.env_names)[PreferencesHelper.getInstance().getEnvPosition()];
            if (env.equals("prod"))
                baseUrl = DorteviaApp.getApiKeyProd();
            else if (env.equals("sit1"))
                baseUrl = DorteviaApp.getApiKeySit();
            else if (env.equals("sit2"))
                baseUrl = DorteviaApp.getApiKeySit();
            else if (env.equals("sit3"))
                baseUrl = DorteviaApp.getApiKeySit();
        } else
            baseUrl = DorteviaApp.getAppContext().getResources().getStringArray(R.array.env_names)[PreferencesHelper.getInstance().getEnvPosition()].equalsIgnoreCase("prod") ? DorteviaApp.getApiKeyProd() : DorteviaApp.getApiKeySit();

        return baseUrl;
    }


    /**
     * Measured from the shared static start time, so it is meaningful only after startSearch has
     * set searchStartTime.
     */
    private static long elapsedSinceSearchStart() {
        return System.currentTimeMillis() - searchStartTime;
    }


    /**
     * Runs one pill search off the main thread. It is static and holds the activity in a field
     * that detachActivity nulls, and it reaches the activity's private members only through the
     * outer class's static helpers.
     */
    private static class PillSearchTask
            extends AsyncTask
            implements SearchCallback {

        private PillStartActivity activity;
        private final String clientKey;
        private final String deviceId;
        private final String searchUrl;
        private final String imprintQuery;
        private final PillColorOption colorFilter;
        private final PillShapeOption shapeFilter;
        private final int dialogId;
        /**
         * Last progress value reported by the search client. handleResult treats 0 as no results,
         * and any other value as the expected result count for the results screen.
         */
        private int progress;
        /**
         * Set on the background thread when searchPills throws, and read on the main thread in
         * handleResult.
         */
        private Exception error;

        private final static String logTag = "PillStartActivity$f";

        public PillSearchTask(PillStartActivity activity,
                              int dialogId,
                              String clientKey,
                              String deviceId,
                              String searchUrl,
                              String imprintQuery,
                              PillColorOption colorFilter,
                              PillShapeOption shapeFilter) {
            this.activity = activity;
            this.dialogId = dialogId;
            this.clientKey = clientKey;
            this.deviceId = deviceId;
            this.searchUrl = searchUrl;
            this.colorFilter = colorFilter;
            this.shapeFilter = shapeFilter;

            //remove the & signs in the imprint text.
            this.imprintQuery = imprintQuery.contains("&") ? imprintQuery.replace("&", "") : imprintQuery;

        }

        /**
         * Only the progress value is kept; the page number and last-page flag are ignored.
         */
        @Override
        public void onProgress(int page, int progress, boolean isLastPage) {
            this.progress = progress;
        }

        @Override
        public void onStart() {
        }

        /**
         * Called from onPreExecute on the main thread, so the progress dialog (1113 from
         * startSearch) appears before the background work starts.
         */
        public void attachActivity(PillStartActivity activity) {
            this.activity = activity;
            activity.showDialog(dialogId);
        }

        /**
         * Removes the progress dialog if an activity is still attached, then drops the reference.
         * Both normal completion and cancellation end here.
         */
        public void detachActivity() {
            if (activity != null) {
                activity.removeDialog(dialogId);
            }
            this.activity = null;
        }

        /**
         * The AsyncTask is raw-typed, so the arguments arrive as Object[] and are cast to the
         * String[] that startSearch passes in (an empty array).
         */
        @Override
        protected Object doInBackground(Object[] args) {
            return runSearch((String[]) args);

        }

        /**
         * Blocks until searchPills returns. The results arrive only through onProgress, so this
         * always returns null, and any exception is logged and saved in error rather than thrown.
         */
        protected Void runSearch(String[] args) {

            PillSearchClient pillSearchClient = new PillSearchClient();

            try {
                pillSearchClient.searchPills(clientKey,
                        deviceId,
                        getBaseUrl(activity),
                        searchUrl,
                        colorFilter == null ? null : colorFilter.getId(),
                        shapeFilter == null ? null : shapeFilter.getId(),
                        imprintQuery,
                        this,
                        10);
            } catch (Exception e) {
                AppLogger.e(logTag, e.getMessage(), e);
                error = e;
            }

            return null;
        }

        /**
         * Runs on the main thread after the search. It records the elapsed time first, so
         * launchResults can send it even if later steps take time. It then chooses the outcome
         * only while the activity is still alive.
         */
        protected void handleResult(Void result) {

            setElapsedTime(getElapsedTime());

            if (activity != null && !activity.isFinishing()) {

                // Only PillSearchException reports an error and shows dialog 103. Any other
                // exception shows no dialog, and the progress dialog is still removed by
                // detachActivity.
                if (error != null) {
                    if (error instanceof PillSearchException) {
                        //Send error page tracking.
                        reportSearchError(activity, "NA_" + ActionLabel.PILLS_GOLD_STANDARD.getLabel() + "_" + DorteviaApp.getAppContext().getResources().getString(R.string.txt_pill_search_error_null));
                        activity.showDialog(103);
                    }
                } else {
                    // With no error, a progress of 0 logs a no-results error event and shows
                    // dialog 2343. For example, a progress of 12 instead opens the results screen
                    // expecting 12 results.
                    if (progress == 0) {
                        //Send error page tracking (no search results found).
                        reportSearchError(activity, "NA_" + ActionLabel.PILLS_GOLD_STANDARD.getLabel() + "_" + DorteviaApp.getAppContext().getResources().getString(R.string.txt_pill_search_result_null));
                        showDefaultDialog(activity);
                    } else {
                        launchResultsFor(activity, progress);
                    }
                }
            }

            // Runs on every path, including when the activity is finishing, so the progress dialog
            // is always removed.
            detachActivity();
        }

        /**
         * Runs instead of onPostExecute when the back key cancels the task, so no result dialog or
         * results screen is shown.
         */
        @Override
        protected void onCancelled() {
            detachActivity();
        }

        @Override
        protected void onPostExecute(Object o) {

            handleResult((Void)o);
        }

        @Override
        protected void onPreExecute() {
            attachActivity(activity);
        }
    }

    /**
     * Serves the pill option cards to a ViewPager and keeps at most one card checked per adapter.
     * One instance serves colors and another serves shapes, so each tracks its own selectedView.
     */
    static class PillOptionAdapter
            extends PagerAdapter {

        private PillStartActivity activity;
        private List options;
        /**
         * The currently checked card, or null when nothing is selected. It lets a new selection
         * uncheck the previous card.
         */
        private CheckableFrameLayout selectedView;
        private LayoutInflater inflater;
        private int transparentColor;


        public PillOptionAdapter(PillStartActivity activity, List options) {
            this.activity = activity;
            this.options = options;
            transparentColor = activity.getResources().getColor(android.R.color.transparent);
            inflater = LayoutInflater.from(activity);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            ViewPager pager = (ViewPager) container;
            View view = (View) object;
            pager.removeView(view);
        }

        @Override
        public void startUpdate(ViewGroup container) {
        }

        @Override
        public int getCount() {
            return options.size();
        }

        /**
         * Every page gets the same width fraction: the intrinsic width of the selection drawable
         * divided by the measured pager width, rounded by ViewUtils. For example, a 120 px
         * drawable in a 1080 px pager gives about 0.11, so roughly nine cards fit on screen.
         */
        @Override
        public float getPageWidth(int position) {

            float itemsPerPage = ViewUtils.roundFloatValue(
                    (float) activity.getResources().getDrawable(R.drawable.colorvaluebackground).getIntrinsicWidth() / activity.viewWidth);
            return itemsPerPage;
        }

        /**
         * Inflates a card for the position, shows the option's image, and sets a background that
         * matches the card's checked state. The card is added to the pager and also returned as
         * the key checked by isViewFromObject.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            CheckableFrameLayout layout = (CheckableFrameLayout) inflater.inflate(R.layout.card_layout, container, false);
            ViewPager pager = (ViewPager) container;
            ImageView imageView = (ImageView) layout.findViewById(R.id.options_imageView);

            imageView.setImageResource(((PillOption) options.get(position)).getImageResId());

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleClick(PillOptionAdapter.this, view, position);
                }
            });
            // A transparent background marks an unchecked card, and the selection drawable marks a
            // checked one. toggleSelection keeps to the same rule.
            if (!layout.isChecked()) {
                layout.setBackgroundColor(transparentColor);//allows child of pager view to be displayed
            } else {
                layout.setBackgroundResource(R.drawable.colorvaluebackground);
            }
            pager.addView(layout);

            return layout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void finishUpdate(ViewGroup container) {
        }

        /**
         * Static bridge from the anonymous click listener to the adapter instance that owns the
         * position.
         */
        static void handleClick(PillOptionAdapter adapter, View view, int position) {
            adapter.toggleSelection(view, position);
        }

        /**
         * The first branch selects a card: it stores the option in the activity, checks the card,
         * and unchecks the previous card. Tapping the checked card instead resets the activity to
         * the default option and clears selectedView.
         */
        private void toggleSelection(View v, int position) {

            CheckableFrameLayout layout = (CheckableFrameLayout) v;
            PillOption option = (PillOption) options.get(position);


            // The option's type decides which activity field is written, so the same adapter class
            // works for both color and shape lists.
            if (!layout.isChecked()) {

                if (option instanceof PillShapeOption) {
                    PillStartActivity.setSelectedShape(activity, (PillShapeOption) options.get(position));
                } else if (option instanceof PillColorOption) {

                    PillStartActivity.setSelectedColor(activity, (PillColorOption) options.get(position));
                }
                layout.setBackgroundResource(R.drawable.colorvaluebackground);
                layout.setChecked(true);

                // The previous card is unchecked only after the new one is checked, so exactly one
                // card per adapter stays highlighted.
                if (selectedView != null) {

                    selectedView.setChecked(false);
                    selectedView.setBackgroundColor(transparentColor);//allows child of pager view to be displayed
                }

                selectedView = layout;
            } else {

                // Deselecting restores the id-0 default, which startSearch then treats as no
                // filter.
                if (option instanceof PillShapeOption) {

                    setSelectedShape(activity, defaultShape);
                } else if (option instanceof PillColorOption) {
                    setSelectedColor(activity, defaultColor);

                }
                layout.setBackgroundColor(transparentColor);//allows child of pager view to be displayed
                layout.setChecked(false);
                selectedView = null;
            }

        }
    }

    /**
     * Builds two maps for the member-event tracker. The first holds device, app and session
     * context, and the second holds the search inputs. Any exception is only logged, so tracking
     * never stops the search that follows.
     */
    private void trackPillStartEvent() {


        HashMap eventParams = new HashMap();
        HashMap memberEventParams = new HashMap();

        try {
            eventParams.put(EventField.APP_NAME.getValue(), EventName.CMK_APP.getValue());
            eventParams.put(EventField.EVENT_NAME.getValue(), EventName.IDENTIFY_PILLS_START.getValue());
            eventParams.put(EventField.CHANNEL_TYPE.getValue(), EventName.CHANNEL_TYPE_VALUE.getValue());
            eventParams.put(EventField.CLIENT_VERSION.getValue(), getResources().getString(R.string.app_version));
            eventParams.put(EventField.DEVICE_TYPE.getValue(), EventName.DEVICE_TYPE_VALUE.getValue());
            eventParams.put(EventField.OS_VERSION.getValue(), Build.VERSION.RELEASE);
            eventParams.put(EventField.DEVICE_ID.getValue(), MemberEventTracker.getDeviceId(getApplicationContext()));
            eventParams.put(EventField.CHANNEL_ID.getValue(), AnalyticsTracker.getIpAddress(true));
            eventParams.put(EventField.TIME_ZONE.getValue(), MemberEventTracker.getTimeZoneId());
            eventParams.put(EventField.DEVICE_MODEL.getValue(), Build.MANUFACTURER + " " + Build.MODEL);
            eventParams.put(EventField.IP_ADDRESS.getValue(), AnalyticsTracker.getIpAddress(true));
            // Without a last known location, the string "0.0" is sent for both coordinates instead
            // of doubles.
            Location location = MemberEventTracker.getLastLocation(getApplicationContext());
            if (location != null) {
                eventParams.put(EventField.LATITUDE.getValue(), location.getLatitude());
                eventParams.put(EventField.LONGITUDE.getValue(), location.getLongitude());
            } else {
                eventParams.put(EventField.LATITUDE.getValue(), "0.0");
                eventParams.put(EventField.LONGITUDE.getValue(), "0.0");
            }
            // Signed-in users are identified by member id, as both token and track id. Anonymous
            // users send the device id as the token and no track id.
            if (sessionManager.isAuthenticated()) {
                eventParams.put(EventField.AUTH_TYPE.getValue(), EventName.AUTH.getValue());
                eventParams.put(EventField.TOKEN_ID.getValue(), UserProfileStore.getInstance().getMemberId());
                eventParams.put(EventField.TRACK_ID.getValue(), UserProfileStore.getInstance().getMemberId());
            } else {
                eventParams.put(EventField.TOKEN_ID.getValue(), MemberEventTracker.getDeviceId(getApplicationContext()));
                eventParams.put(EventField.AUTH_TYPE.getValue(), EventName.UNAUTH.getValue());
            }

            // imprint is the field last set by startSearch, and the color and shape names come
            // from the current selections, whose defaults are empty strings.
            memberEventParams.put(EventField.IMPRINT.getValue(), imprint);
            memberEventParams.put(EventField.PILL_COLOR.getValue(), selectedColor.getName());
            memberEventParams.put(EventField.PILL_SHAPE.getValue(), selectedShape.getName());
            MemberEventTracker.getInstance().sendMemberEvent(getApplicationContext(), eventParams, memberEventParams);

        } catch (Exception e) {
            Log.e("PillStartActivity", "error occurred at " + e.getMessage());
        }

    }

    /**
     * Reports a page view with page and subsection tags, login and registration state, and the
     * environment name. Patient and client ids are added only for signed-in users, and only when
     * each stored value is non-empty.
     */
    private void trackPageView() {

        HashMap<String, String> cvsVars = new HashMap<String, String>();

        cvsVars.put(CvsAnalyticsKey.CVS_PAGE.getAnalyticsName(),
                AnalyticsTag.CVS_PILL_IDENTIFIER.getTrackingValue());
        cvsVars.put(CvsAnalyticsKey.CVS_PLATFORM.getAnalyticsName(),
                AnalyticsTag.CVS_PLATFORM.getTrackingValue());
        cvsVars.put(CvsAnalyticsKey.CVS_SUBSECTION1.getAnalyticsName(),
                AnalyticsTag.CVS_PILL_IDENTIFIER.getTrackingValue());
        cvsVars.put(CvsAnalyticsKey.CVS_SUBSECTION2.getAnalyticsName(),
                AnalyticsTag.CVS_PILL_IDENTIFIER.getTrackingValue());
        cvsVars.put(CvsAnalyticsKey.CVS_SUBSECTION3.getAnalyticsName(),
                AnalyticsTag.CVS_PILL_IDENTIFIER.getTrackingValue());
        cvsVars.put(CvsAnalyticsKey.CVS_SUBSECTION4.getAnalyticsName(),
                AnalyticsTag.CVS_PILL_IDENTIFIER.getTrackingValue());
        cvsVars.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(),
                AnalyticsTag.CVS_PILL_IDENTIFIER_DETAIL.getTrackingValue());
        if (sessionManager.isAuthenticated()) {
            cvsVars.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(),
                    AnalyticsTag.CVS_LOGIN_STATE.getTrackingValue());
            cvsVars.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(),
                    AnalyticsTag.CVS_REGISTRATION_STATE.getTrackingValue());
        } else {
            cvsVars.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(),
                    AnalyticsTag.CVS_NOT_LOGIN_STATE.getTrackingValue());
            cvsVars.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(),
                    AnalyticsTag.CVS_UN_REGISTRATION_STATE.getTrackingValue());
        }

        // Only the environment name at the saved index is sent, so the index must be in range for
        // env_names.
        final String[] BASE_URL_LIST = getResources().getStringArray(R.array.env_names);

        cvsVars.put(CvsAnalyticsKey.CVS_ENVIRONMENT.getAnalyticsName(),
                BASE_URL_LIST[PreferencesHelper.getInstance().getEnvPosition()]);

        DorteviaApp mApp = (DorteviaApp) DorteviaApp.getAppContext();
        if (sessionManager.isAuthenticated()) {
            // The patient id is added only when the app info allows sensitive data; this reads
            // getAppInfoResponse() without a null check.
            if (mApp.getAppInfoResponse().isSensitiveDataEnabled() && !PreferencesHelper.getInstance().getPatientId().equalsIgnoreCase("")) {
                cvsVars.put(CvsAnalyticsKey.CVS_PATIENT_ID.getAnalyticsName(),
                        PreferencesHelper.getInstance().getPatientId());
            }
            if (!PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID).equalsIgnoreCase("")) {
                cvsVars.put(CvsAnalyticsKey.CVS_CLIENT_ID.getAnalyticsName(),
                        PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID));
            }
        }

        cvsVars.put(CvsAnalyticsKey.CVS_MCID.getAnalyticsName(), AnalyticsTag.CVS_MID.getTrackingValue());
        cvsVars.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(), AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.getTrackingValue());
            cvsVars.put(CvsAnalyticsKey.CVS_DEVICE_VERSION.getAnalyticsName(), Build.MANUFACTURER + " " + Build.MODEL);

        AnalyticsTracker.trackEvent(AnalyticsEvent.CHECK_PILL_IDENTIFIER.getTrackingName(), cvsVars, AnalyticsTracker.AnalyticsProvider.ADOBE);

    }

    /**
     * Builds the same fields as trackPageView, but with the error page and detail tags. It adds a
     * site-error flag and the status message passed in by handleResult.
     */
    private static void trackSearchErrorPage(PillStartActivity activity, String status) {
        //Call ADOBE analytics to track error page
        HashMap<String, String> cvsVars = new HashMap<String, String>();

        //CVS variables
        cvsVars.put(CvsAnalyticsKey.CVS_PAGE.getAnalyticsName(),
                AnalyticsTag.CVS_PILL_IDENTIFIER_ERROR.getTrackingValue());
        cvsVars.put(CvsAnalyticsKey.CVS_PLATFORM.getAnalyticsName(),
                AnalyticsTag.CVS_PLATFORM.getTrackingValue());
        cvsVars.put(CvsAnalyticsKey.CVS_SUBSECTION1.getAnalyticsName(),
                AnalyticsTag.CVS_PILL_IDENTIFIER.getTrackingValue());
        cvsVars.put(CvsAnalyticsKey.CVS_SUBSECTION2.getAnalyticsName(),
                AnalyticsTag.CVS_PILL_IDENTIFIER.getTrackingValue());
        cvsVars.put(CvsAnalyticsKey.CVS_SUBSECTION3.getAnalyticsName(),
                AnalyticsTag.CVS_PILL_IDENTIFIER.getTrackingValue());
        cvsVars.put(CvsAnalyticsKey.CVS_SUBSECTION4.getAnalyticsName(),
                AnalyticsTag.CVS_PILL_IDENTIFIER.getTrackingValue());
        cvsVars.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(),
                AnalyticsTag.CVS_PILL_IDENTIFIER_ERROR_DETAIL.getTrackingValue());
        if (activity.sessionManager.isAuthenticated()) {
            cvsVars.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(),
                    AnalyticsTag.CVS_LOGIN_STATE.getTrackingValue());
            cvsVars.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(),
                    AnalyticsTag.CVS_REGISTRATION_STATE.getTrackingValue());
        } else {
            cvsVars.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(),
                    AnalyticsTag.CVS_NOT_LOGIN_STATE.getTrackingValue());
            cvsVars.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(),
                    AnalyticsTag.CVS_UN_REGISTRATION_STATE.getTrackingValue());
        }


        final String[] BASE_URL_LIST = activity.getResources().getStringArray(R.array.env_names);
        cvsVars.put(CvsAnalyticsKey.CVS_ENVIRONMENT.getAnalyticsName(),
                BASE_URL_LIST[PreferencesHelper.getInstance().getEnvPosition()]);

        DorteviaApp mApp = (DorteviaApp) DorteviaApp.getAppContext();
        if (activity.sessionManager.isAuthenticated()) {
            if (mApp.getAppInfoResponse().isSensitiveDataEnabled() && !PreferencesHelper.getInstance().getPatientId().equalsIgnoreCase("")) {
                cvsVars.put(CvsAnalyticsKey.CVS_PATIENT_ID.getAnalyticsName(),
                        PreferencesHelper.getInstance().getPatientId());
            }
            if (!PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID).equalsIgnoreCase("")) {
                cvsVars.put(CvsAnalyticsKey.CVS_CLIENT_ID.getAnalyticsName(),
                        PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID));
            }
        }

        cvsVars.put(CvsAnalyticsKey.CVS_MCID.getAnalyticsName(), AnalyticsTag.CVS_MID.getTrackingValue());
        cvsVars.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(), AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.getTrackingValue());
            // status holds a label plus the error or no-results text built in handleResult, so
            // each outcome is reported with its own message.
            cvsVars.put(CvsAnalyticsKey.CVS_SITE_ERROR.getAnalyticsName(), AnalyticsTag.FORM_START_1.getTrackingValue());
            cvsVars.put(CvsAnalyticsKey.CVS_SITE_ERROR_MESSAGE.getAnalyticsName(), status);
            cvsVars.put(CvsAnalyticsKey.CVS_DEVICE_VERSION.getAnalyticsName(), Build.MANUFACTURER + " " + Build.MODEL);

        AnalyticsTracker.trackEvent(AnalyticsEvent.CHECK_PILL_IDENTIFIER_ERROR.getTrackingName(), cvsVars, AnalyticsTracker.AnalyticsProvider.ADOBE);
    }

    private void showNoResultsDialog() {
        showDialog(2343);
    }

    /**
     * Opens the results screen with the search inputs, the expected result count and the elapsed
     * time. Request code 201 lets onActivityResult clear the imprint when that screen returns OK.
     */
    private void launchResults(int expectedResultCount) {

        Intent intent = new Intent(PillStartActivity.this,
                PillResultsActivity.class);
        intent.putExtra("result_count", expectedResultCount);
        intent.putExtra("pill_color_id_extra", selectedColor);
        intent.putExtra("pill_shape_id_extra", selectedShape);
        intent.putExtra("pill_marking_extra", imprint);
        // elapsedTime is the static value set in handleResult just before this call.
        intent.putExtra("ellapsedtime", elapsedTime);

        startActivityForResult(intent, 201);

    }

    /**
     * The static helpers from here on let the static PillSearchTask and PillOptionAdapter reach
     * the activity's private members through an explicit instance.
     */
    private static void reportSearchError(PillStartActivity activity, String pillSearchError) {
        trackSearchErrorPage(activity, pillSearchError);
    }

    private static void showDefaultDialog(PillStartActivity activity) {
        activity.showNoResultsDialog();
    }

    /**
     * Writes the shared static value; with overlapping searches, the last task to finish wins.
     */
    private static void setElapsedTime(long time) {
        elapsedTime = time;
    }

    private static void launchResultsFor(PillStartActivity activity, int expectedResultCount) {
        activity.launchResults(expectedResultCount);
    }

    /**
     * Changes only the activity's field and not the adapter's checked card; toggleSelection keeps
     * the two in step.
     */
    private static void setSelectedColor(PillStartActivity activity, PillColorOption colorOption) {
        activity.selectedColor = colorOption;
    }

    private static void setSelectedShape(PillStartActivity activity, PillShapeOption shapeOption) {
        activity.selectedShape = shapeOption;
    }

}
