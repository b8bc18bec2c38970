/*
 * Base screen for the refill flow. It keeps one refill order in a static holder that outlives
 * screen changes and is saved to and restored from the instance state. It also moves the flow's
 * step forward, sends analytics events whose values are bucketed into ranges, and builds message,
 * confirmation and progress dialogs keyed by numeric id. Two background tasks do the server work.
 * StartRefillTask runs start, verify and item requests, checks the matching item, then on the main
 * thread either adds the item and opens the verify screen or shows an error dialog.
 * ConfirmRefillTask submits the order and opens the confirm screen. Leaving the flow clears the
 * held order, so any analytics that read the order must run before that.
 */
package com.dortevia.dortevia;

import app.analytics.ActionLabel;
import app.analytics.EventName;
import app.analytics.ParamKey;
import app.dialogs.AlertMessageDialog;
import app.dialogs.MessageDialog;
import exceptions.NetworkException;
import errors.ServerUnavailableException;
import errors.ServiceException;
import app.model.BaseModel;
import app.model.Catalog;
import app.model.Catalog.CatalogItem;
import app.model.Contact;
import app.model.Order;
import app.model.Order.SplitEntry;
import app.model.Order.StatusRecord;
import app.model.Order.Triple;
import app.parse.HttpClientFactory;
import zalvania.service.PillSearchException;
import app.analytics2.AnalyticsTracker;
import validation.RefillValidationException;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.dortevia.dortevia.core.PreferenceKey;
import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.util.AppLogger;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Subclasses get the order state, dialogs, analytics helpers and tasks from here. Much of it reads
 * VelriTecOrderHolder.getOrder() without a null check, so those calls assume an order has been
 * created or restored.
 */
public abstract class VelriTecBaseActivity extends BaseActivity2 {

    /**
     * Static, so it is shared by every screen of the flow. It is written only through
     * storeErrorCode, which throwMappedError calls for code 2011, and read through
     * getLastErrorCode.
     */
    private static int lastErrorCode;

    protected SimpleDateFormat displayDateFormat = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
    protected SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    protected boolean billingInfoChanged;
    protected boolean shippingInfoChanged;
    protected boolean personalInfoChanged;

    /**
     * Message resource shown by dialog 100. A subclass can replace it before that dialog is first
     * created.
     */
    protected int dialogTitleId = R.string.drug_information_message;

    /**
     * The task that the back key on progress dialog 1111 cancels. When it is null, back only
     * removes the dialog.
     */
    protected AsyncTask runningTask;

    public ImageButton backButton;

    /**
     * When true, closing dialog 100 also finishes the screen. Otherwise it only removes the
     * dialog.
     */
    private boolean finishRequested;

    /**
     * Orders the flow's steps for advanceStep. ER_STEP1 is 1, ER_STEP2 is 2, the four ER_STEP2
     * variants share 2.5 and ER_STEP3 is 3. Raw map, so values come back as Object and are cast to
     * float.
     */
    private static HashMap stepScores = new HashMap();

    static {
        stepScores.put(ActionLabel.ER_STEP1, 1.f);
        stepScores.put(ActionLabel.ER_STEP2, 2.f);
        stepScores.put(ActionLabel.ER_STEP2A, 2.5f);
        stepScores.put(ActionLabel.ER_STEP2B, 2.5f);
        stepScores.put(ActionLabel.ER_STEP2C, 2.5f);
        stepScores.put(ActionLabel.ER_STEP2CI, 2.5f);
        stepScores.put(ActionLabel.ER_STEP3, 3.f);
    }

    private static final String TAG = "t";

    /**
     * Sends the cancellation event with the purchase-amount bucket and the order metrics.
     * getPurchaseAmountInterval and addOrderMetrics both read the held order, so this must run
     * before anything that clears it.
     */
    protected void trackCancellation() {
        HashMap<String, String> values = new HashMap<>();
        values.put(ParamKey.PURCHASE_AMOUNT.getLabel(), getPurchaseAmountInterval());
        addOrderMetrics(values);

        // addOrderMetrics always adds the scanned-failure count. The cancellation event drops it
        // again, so that key is absent from this event.
        values.remove(ParamKey.NUMBER_OF_SCANNED_RX_FAILURES.getLabel());
        AnalyticsTracker.trackEvent(EventName.ER_CANCELLATION.getLabel(), values, AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
    }

    /**
     * Restores the order and reads the three "changed" flags from the extras. A missing extra
     * reads as false, because that is Bundle.getBoolean's default.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The holder is static, so it is only empty here after the process was recreated. In that
        // case the copy saved by onSaveInstanceState under "easy_refill_order" is put back. A live
        // order is never replaced.
        if (savedInstanceState != null && VelriTecOrderHolder.getOrder() == null)
            VelriTecOrderHolder.setOrder((VelriTecOrder) savedInstanceState.getSerializable("easy_refill_order"));

        Bundle intent = getIntent().getExtras();

        if (intent != null) {
            billingInfoChanged = intent.getBoolean("is_billing_info_changed");
            shippingInfoChanged = intent.getBoolean("is_shipping_info_changed");
            personalInfoChanged = intent.getBoolean("is_personal_info_changed");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The whole order, including its items list, is stored as a Serializable so that onCreate
        // can rebuild the holder after process death. A null order is stored as null.
        outState.putSerializable("easy_refill_order", VelriTecOrderHolder.getOrder());
    }

    /**
     * Counts one failed attempt in preferences and reports whether the limit is reached. When it
     * returns true it has already shown the limit dialog, so the caller must not show its own
     * message. StartRefillTask.handleResult relies on this.
     */
    protected boolean handleFailedAttempt() {
        PreferencesHelper preferences = PreferencesHelper.getInstance();

        // Caps the stored count at 3. Example: a stored 2 becomes 3 and shows the limit dialog; a
        // stored 3 stays 3, so every later failure shows the limit dialog again until a successful
        // start resets the count to 0.
        final int failsCount = Math.min(preferences.getErFailsCount() + 1, 3);

        preferences.setErFailsCount(failsCount);

        // Runs after the new count is stored, so a subclass override reads the updated value from
        // preferences.
        onFailureCountUpdated();

        if (failsCount >= 3) {
            Bundle bundle = new Bundle();
            bundle.putIntArray("messages_int_extra", new int[] { R.string.velritec_fail_limit_title, R.string.velritec_fail_limit_message });
            showDialog(303, bundle);
            return true;
        }

        return false;
    }

    /**
     * Abandonment event with elapsed-time and highest-step values plus the order metrics. Like the
     * other trackers, it needs a held order because getElapsedInterval reads its start time.
     */
    protected void trackAbandoned() {
        HashMap<String, String> values = new HashMap<>();
        values.put(ParamKey.TIME_TO_ABANDON.getLabel(), getElapsedInterval());
        values.put(ParamKey.HIGHEST_STEP_COMPLETED.getLabel(), getCurrentStepName());
        addOrderMetrics(values);
        AnalyticsTracker.trackEvent(EventName.ER_ABANDONED.getLabel(), values, AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
    }

    protected void trackCompletion() {
        HashMap<String, String> values = new HashMap<>();
        values.put(ParamKey.TIME_TO_COMPLETE.getLabel(), getElapsedInterval());
        values.put(ParamKey.PURCHASE_AMOUNT.getLabel(), getPurchaseAmountInterval());
        addOrderMetrics(values);
        AnalyticsTracker.trackEvent(EventName.ER_COMPLETE.getLabel(), values, AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
    }

    /**
     * Tracking runs first because leaveVelriTec goes through openMainScreen, which clears the held
     * order that the tracking reads.
     */
    protected void abandonAndExit() {
        trackAbandoned();
        leaveVelriTec();
    }

    /**
     * Throws the current order away and starts the flow over. CLEAR_TOP with SINGLE_TOP reuses an
     * existing start screen in the back stack instead of stacking a second one. The "check_rate"
     * extra is only added when asked for, so receivers must treat a missing extra as false.
     */
    protected void startNewOrder(boolean checkRate) {
        VelriTecOrderHolder.clearOrder();
        handleErStart();
        Intent intent = new Intent(this, VelriTecStartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("new_order", true);

        if (checkRate)
            intent.putExtra("check_rate", true);

        startActivity(intent);
    }

    /**
     * Unlike startNewOrder, this keeps the held order and only brings the start screen forward
     * with the "new_refill_manual" flag.
     */
    protected void startManualRefill(boolean unready) {
        Intent intent = new Intent(this, VelriTecStartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("new_refill_manual", unready);
        startActivity(intent);
    }

    /**
     * Hook used by the discard dialog 305. Here it leaves directly; a subclass can override it to
     * do more first.
     */
    protected void confirmLeaveVelriTec() {
        leaveVelriTec();
    }

    /**
     * Wraps the text in the ex_error_message format and shows it through dialog 303 as a string
     * message. It returns true in every case.
     */
    public boolean showErrorMessage(String error) {
        Bundle bundle = new Bundle();
        bundle.putStringArray("messages_str_extra", new String[]{getString(R.string.ex_error_message, error)});
        showDialog(303, bundle);
        return true;
    }

    protected void leaveVelriTec() {
        openMainScreen(false);
    }

    protected void startNewOrderDefault() {
        startNewOrder(false);
    }

    /**
     * Clears the held order before going to the main screen. Any tracking that needs the order has
     * to run before this call.
     */
    protected void openMainScreen(boolean checkRate) {
        VelriTecOrderHolder.clearOrder();
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        if (checkRate)
            intent.putExtra("check_rate", true);

        startActivity(intent);
    }

    /**
     * Runs on every start, not only the first. It sets the refill header title and wires the back
     * button to this screen's onClick. fragment.setBackButton is still called when no back_button
     * view exists, so it receives null in that case.
     */
    protected void onStart() {
        super.onStart();
        fragment.setHeaderTitle(getString(R.string.menu_easy_refill), false);
        backButton = findViewById(R.id.back_button);

        if (backButton != null)
            backButton.setOnClickListener(this);

        fragment.setBackButton(backButton);
        changeButtonVisibilityDependingOnSession(findViewById(R.id.status));
    }

    /**
     * Returns the current step's label, or an empty string when there is no order or no step yet.
     */
    protected String getCurrentStepName() {
        ActionLabel step = null;

        if (VelriTecOrderHolder.getOrder() != null)
            step = VelriTecOrderHolder.getOrder().getCurrentStep();

        return step != null ? step.getLabel() : "";
    }

    /**
     * Buckets the order total for analytics. Example: 24.99 is below 25.01, so it maps to
     * INTERVAL_05_01_TO_25_00. A total of 99.995 is below 100 and falls in the 75.01–99.99 bucket.
     * A missing order throws here.
     */
    protected String getPurchaseAmountInterval() {
        float amount = VelriTecOrderHolder.getOrder().getTotalAmount();
        ActionLabel label;

        if (amount < 5.01f)
            label = ActionLabel.INTERVAL_00_00_TO_05_00;
        else if (amount < 25.01f)
            label = ActionLabel.INTERVAL_05_01_TO_25_00;
        else if (amount < 50.01f)
            label = ActionLabel.INTERVAL_25_01_TO_50_00;
        else if (amount < 75.01f)
            label = ActionLabel.INTERVAL_50_01_TO_75_00;
        else if (amount < 100f)
            label = ActionLabel.INTERVAL_75_01_TO_99_99;
        else
            label = ActionLabel.INTERVAL_100_00_AND_MORE;

        return label.getLabel();
    }

    /**
     * Static because the nested static StartRefillTask calls it without an activity reference.
     */
    private static void storeErrorCode(int code) {
        lastErrorCode = code;
    }

    protected int getLastErrorCode() {
        return lastErrorCode;
    }

    /**
     * A child screen that returns result code 1 makes this screen finish as well, which unwinds
     * the flow. Other result codes are ignored here.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 1)
            finish();
    }

    /**
     * Buckets the time since the order's start time into ranges. Seconds are rounded up, so 30,001
     * ms gives 31 seconds and INTERVAL_031S_060S, while exactly 30,000 ms gives 30 and the first
     * bucket.
     */
    protected String getElapsedInterval() {
        long time = System.currentTimeMillis() - VelriTecOrderHolder.getOrder().getStartTime();
        int seconds = (int) Math.ceil(time / 1000d);
        ActionLabel label;

        if (seconds < 31)
            label = ActionLabel.INTERVAL_000_030S;
        else if (seconds < 61)
            label = ActionLabel.INTERVAL_031S_060S;
        else if (seconds < 91)
            label = ActionLabel.INTERVAL_061S_090S;
        else if (seconds < 121)
            label = ActionLabel.INTERVAL_091S_120S;
        else if (seconds < 241)
            label = ActionLabel.INTERVAL_121S_240S;
        else
            label = ActionLabel.INTERVAL_241S_AND_MORE;

        return label.getLabel();
    }

    // Drops everything from the last '-' on
    protected static String trimDateSuffix(String date) {
        // With no '-' in the text, lastIndexOf returns -1 and substring throws
        // StringIndexOutOfBoundsException. A null argument throws NullPointerException. Callers in
        // StartRefillTask run inside try blocks that catch both.
        return date.substring(0, date.lastIndexOf("-"));
    }

    /**
     * Moves the order's step only forward or sideways by score. Example: from ER_STEP2 (2) to
     * ER_STEP2B (2.5) it moves. From ER_STEP2A to ER_STEP2C (both 2.5) it also moves. From
     * ER_STEP3 to ER_STEP1 nothing changes. Steps not in the map are ignored.
     */
    public static void advanceStep(ActionLabel step) {
        if (!stepScores.containsKey(step)) return;

        if (VelriTecOrderHolder.getOrder() != null) {
            ActionLabel currentStep = VelriTecOrderHolder.getOrder().getCurrentStep();

            // The current step must already be set, so a fresh order whose step is null is never
            // moved by this method. The first step has to be set directly with setCurrentStep.
            if (currentStep != null && (float) stepScores.get(currentStep) <= (step != null ? (float) stepScores.get(step) : 0.f)) {
                VelriTecOrderHolder.getOrder().setCurrentStep(step);
            }
        }
    }

    /**
     * Maps the card type code to its icon. Unknown codes and null return -1, so callers must check
     * for it before using the value as a resource.
     */
    public static int getCardIconResource(String cardType) {
        if ("AMEX".equals(cardType))
            return R.drawable.velritec_card_amex;
        if ("DISC".equals(cardType))
            return R.drawable.velritec_card_discover;
        if ("MC".equals(cardType))
            return R.drawable.velritec_card_mastercard;
        if ("VISA".equals(cardType))
            return R.drawable.velritec_card_visa;
        return -1;
    }

    // Expects "MM/yy" or "MM/yyyy"
    public boolean isCardExpired(String expirationDate) {
        // A null date counts as not expired and is only logged. Input without a '/' throws
        // ArrayIndexOutOfBoundsException, and non-digits throw NumberFormatException.
        if (expirationDate == null) {
            AppLogger.warning(TAG, "Expiration date is null");
            return false;
        }

        String[] parts = expirationDate.split("/");
        String monthText = parts[0];
        // Strips one leading zero, so "03" becomes 3. Integer.parseInt would also accept "03";
        // this stripping does not change the value.
        int month = Integer.parseInt(monthText.startsWith("0") ? monthText.substring(1) : monthText);
        String yearText = parts[1];
        // A year with fewer than four digits gets "20" in front. "25" becomes 2025, and a
        // one-digit year such as "5" becomes 205.
        int year = Integer.parseInt(yearText.length() < 4 ? "20" + yearText : yearText);

        Calendar now = Calendar.getInstance();
        int currentYear = now.get(Calendar.YEAR);
        int currentMonth = now.get(Calendar.MONTH) + 1;

        // Month-level comparison: a card is still valid during its own expiry month. Example:
        // month 3 of the current year is expired once the current month is 4, but not while it is
        // 3.
        return year < currentYear || year == currentYear && currentMonth > month;
    }

    /**
     * Adds the change counts, the item count, the scanned and manual item counts and the
     * scanned-failure count to the event map, each bucketed by getQuantityInterval. It reads the
     * held order without a null check.
     */
    private void addOrderMetrics(HashMap<String, String> values) {
        VelriTecOrder order = VelriTecOrderHolder.getOrder();

        values.put(ParamKey.NUMBER_OF_TIMES_SHIPPING_ADDRESS_CHANGED.getLabel(), getQuantityInterval(order.getShippingAddressChangeCount()));
        values.put(ParamKey.NUMBER_OF_TIMES_PAYMENT_INFO_CHANGED.getLabel(), getQuantityInterval(order.getPaymentInfoChangeCount()));
        values.put(ParamKey.NUMBER_OF_TIMES_SHIPPING_METHOD_CHANGED.getLabel(), getQuantityInterval(order.getShippingMethodChangeCount()));
        values.put(ParamKey.NUMBER_OF_PRESCRIPTIONS.getLabel(), getQuantityInterval(order.getItemCount()));

        int scannedCount = order.countScannedRx();
        values.put(ParamKey.NUMBER_OF_SCANNED_RX.getLabel(), getQuantityInterval(scannedCount));
        // Manual items are every item not marked starred. Example: five items with two starred
        // give 3, which lands in INTERVAL_02_03.
        values.put(ParamKey.NUMBER_OF_MANUAL_RX.getLabel(), getQuantityInterval(order.getItemCount() - scannedCount));
        values.put(ParamKey.NUMBER_OF_SCANNED_RX_FAILURES.getLabel(), getQuantityInterval(order.getScannedRxFailures()));
    }

    /**
     * Buckets a count for analytics. Zero and negatives give ZERO, 1 gives INTERVAL_00_01, 3 gives
     * INTERVAL_02_03, 10 gives INTERVAL_06_10, and 11 or more gives INTERVAL_11_AND_MORE.
     */
    protected String getQuantityInterval(int count) {
        ActionLabel label;
        if (count < 1) label = ActionLabel.ZERO;
        else if (count < 2) label = ActionLabel.INTERVAL_00_01;
        else if (count < 4) label = ActionLabel.INTERVAL_02_03;
        else if (count < 6) label = ActionLabel.INTERVAL_04_05;
        else if (count < 11) label = ActionLabel.INTERVAL_06_10;
        else
            label = ActionLabel.INTERVAL_11_AND_MORE;
        return label.getLabel();
    }

    /**
     * Called only from StartRefillTask.handleResult, which can reach it even though it is private
     * because the task is nested in this class.
     */
    private void addItemToOrder(CatalogItem item) {
        VelriTecOrderHolder.getOrder().addItem(item);
    }

    /**
     * Non-cancelable and indeterminate. Touching outside or pressing back does not dismiss it on
     * its own; dialog 1111 adds its own key handling for back.
     */
    protected ProgressDialog createProgressDialog(String message) {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setIndeterminate(true);
        dialog.setMessage(message);
        return dialog;
    }

    /**
     * The back button goes to the main screen with CLEAR_TOP. Unlike openMainScreen, this path
     * does not clear the held order and sends no abandonment event.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.back_button) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            startActivity(intent);

        } else
            super.onClick(view);
    }

    /**
     * Managed dialogs: Android builds each id once and then reuses it until removeDialog is
     * called. Listeners that call removeDialog make the next showDialog build a fresh dialog.
     * Unknown ids go to the superclass.
     */
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;

        MessageDialog alertDialog;

        switch (id) {
            case 100: {
                // Uses dialogTitleId as the message. Because the dialog is cached after its first
                // creation, a later change to that field only shows once the dialog has been
                // removed.
                alertDialog = new MessageDialog(this, new int[]{dialogTitleId});
                dialog = alertDialog;
                alertDialog.setCloseButtonText(R.string.close);
                dialog.setCancelable(false);

                alertDialog.setCloseListener(new MessageDialog.ClickCallback() {
                    @Override
                    public void onClick() {
                        // Removed rather than dismissed so that the next show rebuilds it and
                        // picks up the current dialogTitleId.
                        removeDialog(100);

                        if (finishRequested)
                            finish();
                    }
                });
                break;
            }
            case 101: {
                dialog = new MessageDialog(this, new int[]{R.string.drug_service_unavailable});
                break;
            }
            case 301: {
                // Shown by ConfirmRefillTask when the error is a NetworkException.
                dialog = new MessageDialog(this, new int[]{R.string.velritec_error_no_network});
                break;
            }
            case 302: {
                // Shown by ConfirmRefillTask when the error is a ServiceException.
                dialog = new MessageDialog(this, new int[]{R.string.velritec_error_service});
                break;
            }
            case 304: {
                alertDialog = new MessageDialog(this, new int[]{R.string.velritec_confirm_leave});
                dialog = alertDialog;
                alertDialog.setCloseButtonText(R.string.no);

                // Yes leaves the flow at once through leaveVelriTec, without sending any analytics
                // event.
                alertDialog.showPositiveButton(new MessageDialog.ClickCallback() {
                    @Override
                    public void onClick() {
                        leaveVelriTec();
                    }
                }, R.string.yes);

                break;
            }
            case 305: {
                alertDialog = new MessageDialog(this, new int[]{R.string.velritec_confirm_discard});
                dialog = alertDialog;
                alertDialog.setCloseButtonText(R.string.no);

                // Yes goes through confirmLeaveVelriTec, so a subclass override runs instead of
                // leaving directly.
                alertDialog.showPositiveButton(new MessageDialog.ClickCallback() {
                    @Override
                    public void onClick() {
                        confirmLeaveVelriTec();
                    }
                }, R.string.yes);

                break;
            }
            case 1042: {
                dialog = new AlertMessageDialog(this, R.string.velritec_payment_help_title, R.string.velritec_payment_help_message);
                break;
            }
            case 1043: {
                dialog = new AlertMessageDialog(this, getText(R.string.velritec_payment_method_title), getText(R.string.velritec_payment_method_message));
                break;
            }
            case 1111: {
                // Progress dialog for background work. The key listener below is the only way the
                // user can stop it.
                dialog = createProgressDialog(getString(R.string.general_dialog_processing));

                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                        // Back cancels runningTask with interruption allowed and removes the
                        // dialog. Search is consumed so that it cannot start a search over the
                        // progress dialog. Other keys fall through to default handling.
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_BACK:
                                if (runningTask != null)
                                    runningTask.cancel(true);
                                removeDialog(1111);
                                return true;
                            case KeyEvent.KEYCODE_SEARCH:
                                return true;
                        }
                        return false;
                    }
                });
                break;
            }
            case 4365: {
                alertDialog = new MessageDialog(this, new int[]{R.string.velritec_confirm_cancel_order});
                dialog = alertDialog;
                dialog.setCancelable(false);
                alertDialog.setCloseButtonText(R.string.no);

                // No only removes the dialog, so the order and the screen stay as they were.
                alertDialog.setCloseListener(new MessageDialog.ClickCallback() {
                    @Override
                    public void onClick() {
                        removeDialog(4365);
                    }
                });

                alertDialog.showPositiveButton(new MessageDialog.ClickCallback() {
                    @Override
                    public void onClick() {
                        // Cancellation is tracked first, then abandonAndExit tracks abandonment
                        // and clears the order. Both events need the order, so this order of calls
                        // must stay.
                        trackCancellation();
                        abandonAndExit();
                    }
                }, R.string.yes);

                break;
            }
            case 2131362133: {
                // Closing this dialog finishes the screen. setCancelable(false) blocks back and
                // outside touches from skipping that.
                MessageDialog closingDialog = new MessageDialog(this, new int[]{R.string.velritec_camera_problem});
                closingDialog.setCancelable(false);
                closingDialog.setCloseButtonText(R.string.no);

                closingDialog.setCloseListener(new MessageDialog.ClickCallback() {
                    @Override
                    public void onClick() {
                        finish();
                    }
                });
                dialog = closingDialog;
                break;
            }
            // other ids use the default dialog
            default:
                // Ids not handled here, including those shown by StartRefillTask such as
                // 4325–4327, go to BaseActivity2.
                dialog = super.onCreateDialog(id);
        }

        return dialog;
    }

    /**
     * Dialog 303 carries its messages in the Bundle. An int array under "messages_int_extra" takes
     * priority over the string array under "messages_str_extra". Callers must pass a non-null
     * Bundle for id 303.
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog;

        if (id == 303) {
            MessageDialog messageDialog;

            if (args.containsKey("messages_int_extra"))
                messageDialog = new MessageDialog(this, args.getIntArray("messages_int_extra"));
            else
                messageDialog = new MessageDialog(this, args.getStringArray("messages_str_extra"));

            // On the start screen, closing the message also resumes scanning, so a failed scan
            // lets the user try again without leaving.
            if (this instanceof VelriTecStartActivity) {
                final VelriTecStartActivity startScreen = (VelriTecStartActivity) this;

                messageDialog.setCloseListener(new MessageDialog.ClickCallback() {
                    @Override
                    public void onClick() {
                        removeDialog(303);
                        startScreen.resumeScanning();
                    }
                });
            }

            dialog = messageDialog;
        } else {
            dialog = super.onCreateDialog(id, args);
        }

        return dialog;
    }

    /**
     * A cached dialog 303 keeps the messages it was built with. replaceMessages swaps in the ones
     * from the current Bundle each time it is shown, using the same int-first rule as creation.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        if (id != 303) {
            super.onPrepareDialog(id, dialog, args);
        } else if (args.containsKey("messages_int_extra")) {
            ((MessageDialog) dialog).replaceMessages(args.getIntArray("messages_int_extra"));
        } else {
            ((MessageDialog) dialog).replaceMessages(args.getStringArray("messages_str_extra"));
        }
    }

    // Hook for subclasses, called after the failure count was stored
    protected void onFailureCountUpdated() {
    }

    /**
     * Holds one order per process in a static field. Every screen and task reads it directly
     * instead of passing it around. It is null until createOrder or setOrder is called, and after
     * clearOrder.
     */
    public abstract static class VelriTecOrderHolder {
        private static VelriTecOrder order;

        public static VelriTecOrder getOrder() {
            return order;
        }

        public static void setOrder(VelriTecOrder velriTecOrder) {
            order = velriTecOrder;
        }

        /**
         * Creates an empty order and stamps its start time. getElapsedInterval measures from this
         * stamp.
         */
        public static void createOrder() {
            order = new VelriTecOrder();
            order.setStartTime(System.currentTimeMillis());
        }

        /**
         * Resets the order before dropping it, so anyone still holding a reference sees empty
         * items and zeroed counters. reset leaves rxNumber and accountId as they were.
         */
        public static void clearOrder() {
            if (order != null) {
                order.reset();
                order = null;
            }
        }
    }

    /**
     * Refill state shared by the flow: chosen items, server responses, delivery and billing data,
     * change counters for analytics and the current step. It is Serializable so that
     * onSaveInstanceState can store it whole.
     */
    public static class VelriTecOrder implements Serializable {
        /**
         * Raw list holding CatalogItem objects. getItems returns this same list, so changes made
         * by callers show up in the order.
         */
        private final ArrayList items = new ArrayList<CatalogItem>();

        private Contact startResponse;
        private Order verifyResponse;
        private DeliveryInfo deliveryInfo;
        private Triple billingInfo;
        private boolean scanned;
        private String pharmacyNumber;
        private String authToken;
        private int quantity;
        private String cardNumber;
        private long startTime;
        private String rxNumber;
        private int shippingAddressChangeCount;
        private int paymentInfoChangeCount;
        private int shippingMethodChangeCount;
        private int scannedRxFailures;
        private ActionLabel currentStep;

        private String accountId;

        public void addItem(CatalogItem item) {
            items.add(item);
        }

        public void incrementPaymentInfoChanges() {
            ++paymentInfoChangeCount;
        }

        public void incrementScannedRxFailures() {
            ++scannedRxFailures;
        }

        public void incrementShippingAddressChanges() {
            ++shippingAddressChangeCount;
        }

        public void incrementShippingMethodChanges() {
            ++shippingMethodChangeCount;
        }

        public boolean isScanned() {
            return scanned;
        }

        public void removeItem(int index) {
            items.remove(index);
        }

        /**
         * Clears everything except rxNumber and accountId. clearOrder calls it just before
         * dropping the order.
         */
        public void reset() {
            items.clear();
            startResponse = null;
            verifyResponse = null;
            deliveryInfo = null;
            billingInfo = null;
            scanned = false;
            pharmacyNumber = null;
            authToken = null;
            quantity = 0;
            cardNumber = null;
            startTime = 0;
            shippingAddressChangeCount = 0;
            paymentInfoChangeCount = 0;
            shippingMethodChangeCount = 0;
            scannedRxFailures = 0;
            currentStep = null;
        }

        public Contact getStartResponse() {
            return startResponse;
        }

        public int getItemCount() {
            return items.size();
        }

        public Triple getBillingInfo() {
            return billingInfo;
        }

        public String getRxNumber() {
            return rxNumber;
        }

        public String getPharmacyNumber() {
            return pharmacyNumber;
        }

        /**
         * Only the auth token, quantity and card number accessors are synchronized. The other
         * fields have no locking.
         */
        public synchronized String getAuthToken() {
            return authToken;
        }

        public synchronized int getQuantity() {
            return quantity;
        }

        public synchronized String getCardNumber() {
            return cardNumber;
        }

        public ActionLabel getCurrentStep() {
            return currentStep;
        }

        public String getAccountId() {
            return accountId;
        }

        /**
         * Counts items marked starred. StartRefillTask sets that mark to isScan, so this is the
         * number of items added by scanning.
         */
        public int countScannedRx() {
            int count = 0;

            for (Object o : items) {
                if (((CatalogItem) o).isStarred())
                    ++count;
            }

            return count;
        }

        public int getPaymentInfoChangeCount() {
            return paymentInfoChangeCount;
        }

        /**
         * Item prices plus the billing value's third part, if billing is set. Example: notes
         * "10.50", "" and "4.50" plus a third of "5.99" give 20.99. Text that is not a number
         * throws NumberFormatException.
         */
        public float getTotalAmount() {
            float amount = sumItemAmounts();

            if (billingInfo != null)
                amount += Float.parseFloat(billingInfo.getThird());

            return amount;
        }

        /**
         * Reads each item's note as its price. Null or empty notes count as 0.
         */
        public float sumItemAmounts() {
            float amount = 0.f;

            for (int i = 0; i < items.size(); ++i) {
                String price = ((CatalogItem) items.get(i)).getNote();
                if (price != null && price.length() != 0)
                    amount += Float.parseFloat(price);
            }

            return amount;
        }

        public ArrayList getItems() {
            return items;
        }

        public int getScannedRxFailures() {
            return scannedRxFailures;
        }

        public DeliveryInfo getDeliveryInfo() {
            return deliveryInfo;
        }

        public int getShippingAddressChangeCount() {
            return shippingAddressChangeCount;
        }

        public Order getVerifyResponse() {
            return verifyResponse;
        }

        public int getShippingMethodChangeCount() {
            return shippingMethodChangeCount;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long milis) {
            startTime = milis;
        }

        public void setStartResponse(Contact startResponse) {
            this.startResponse = startResponse;
        }

        public void setBillingInfo(Triple billingInfo) {
            this.billingInfo = billingInfo;
        }

        public void setRxNumber(String rxNumber) {
            this.rxNumber = rxNumber;
        }

        public void setPharmacyNumber(String pharmacyNumber) {
            this.pharmacyNumber = pharmacyNumber;
        }

        public synchronized void setAuthToken(String authToken) {
            this.authToken = authToken;
        }

        public synchronized void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public synchronized void setCardNumber(String cardNumber) {
            this.cardNumber = cardNumber;
        }

        public void setCurrentStep(ActionLabel step) {
            this.currentStep = step;
        }

        public void setAccountId(String accountId) {
            this.accountId = accountId;
        }

        public void setDeliveryInfo(DeliveryInfo deliveryInfo) {
            this.deliveryInfo = deliveryInfo;
        }

        public void setVerifyResponse(Order verifyResponse) {
            this.verifyResponse = verifyResponse;
        }

        public void setScanned(boolean scanned) {
            this.scanned = scanned;
        }
    }

    /**
     * Plain Serializable holder. StartRefillTask fills it with the store number as street, patient
     * code as city, API key as zip and API secret as phone. ConfirmRefillTask reads zip, phone and
     * street back in that order to pass them to submitOrder.
     */
    public static class DeliveryInfo implements Serializable {
        private String zip;
        private String phone;
        private String street;
        private String city;

        public String getZip() {
            return zip;
        }

        public String getPhone() {
            return phone;
        }

        public String getStreet() {
            return street;
        }

        public void setZip(String zip) {
            this.zip = zip;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setStreet(String street) {
            this.street = street;
        }

        public void setCity(String city) {
            this.city = city;
        }
    }

    /**
     * Background start of a refill. It runs the start, verify and item requests off the main
     * thread, leaves failures in error, and handleResult then updates the order and moves to the
     * next screen or shows the right dialog.
     */
    protected static class StartRefillTask extends AsyncTask {
        private static final String TAG = "t$l";

        private VelriTecBaseActivity activity;
        private final int dialogId;
        private final String storeNumber;
        private final String patientCode;
        private final boolean isScan;
        /**
         * Server dates are parsed with this pattern after trimDateSuffix drops everything from
         * their last '-' on.
         */
        private final SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        private String apiKey;
        private String apiSecret;
        /**
         * Set in the background and read in handleResult. A non-null value is what marks failure;
         * the result object is then null.
         */
        private Exception error;
        /**
         * When true, the failure counts as a failed attempt in handleResult and can reach the
         * three-attempt limit. When false, only the message is shown.
         */
        private boolean errorHandled;
        private int itemCount;

        private final String messageSessionError;
        private final String messageItemNotFound;
        private final String messageCardError;
        private final String messageUnexpectedError;
        private final String messageExpiredFill;
        private final String messageMissingAddress;
        private final String messageFillDateTooOld;
        private final String messageExpiryFormat;
        private final String messageMissingQuantity;
        private final String messageSystemError;
        private final String messageServiceDown;
        private final String messageDuplicateItem;
        private final String messageAccountLocked;
        private final String messageInvalidInput;

        /**
         * Resolves every message on the calling thread while the activity is available.
         * fetchRefillStart later compares error text against these strings, for example to detect
         * the duplicate-item case.
         */
        public StartRefillTask(VelriTecBaseActivity activity, int dialogId, String storeNumber, String patientCode, boolean isScan) {
            this.activity = activity;
            this.dialogId = dialogId;
            this.storeNumber = storeNumber;
            this.patientCode = patientCode;
            this.isScan = isScan;

            messageSessionError = activity.getString(R.string.velritec_error_session);
            messageItemNotFound = activity.getString(R.string.velritec_error_item_not_found);
            messageCardError = activity.getString(R.string.velritec_error_card);
            messageUnexpectedError = activity.getString(R.string.velritec_error_unexpected);
            messageExpiredFill = activity.getString(R.string.velritec_error_expired_fill);
            messageMissingAddress = activity.getString(R.string.velritec_error_missing_address);
            messageFillDateTooOld = activity.getString(R.string.velritec_error_fill_too_old);
            messageExpiryFormat = activity.getString(R.string.velritec_error_too_soon);
            messageMissingQuantity = activity.getString(R.string.velritec_error_missing_quantity);
            messageSystemError = activity.getString(R.string.velritec_error_system);
            messageServiceDown = activity.getString(R.string.velritec_error_service_down);
            messageDuplicateItem = activity.getString(R.string.velritec_error_duplicate_item);
            messageAccountLocked = activity.getString(R.string.velritec_error_account_locked);
            messageInvalidInput = activity.getString(R.string.velritec_error_invalid_input);
        }

        /**
         * Turns a failed response's code into a PillSearchException with a local message. For 1002
         * it only sets errorHandled and returns. Other codes return without throwing, and each
         * caller then throws with the server's own message instead.
         */
        private void throwMappedError(BaseModel response) throws PillSearchException {
            int code = response.getCode();

            switch (code) {
                case 1003:
                case 2003:
                    // 1003 and 2003 give the invalid-input text without counting a failed attempt.
                    throw new PillSearchException(messageInvalidInput);
                case 2004:
                case 2009:
                    errorHandled = true;
                    // 2004 and 2009 count as failed attempts. fetchRefillStart checks 2009 from
                    // the items request before calling this, so there it maps to the
                    // missing-quantity message instead.
                    throw new PillSearchException(messageSessionError);
                case 1002:
                    errorHandled = true;
                    break;
                case 3005:
                    throw new PillSearchException(messageSystemError);
                case 2006:
                    throw new PillSearchException(messageCardError);
                case 2011:
                    errorHandled = true;
                    // Also saved as the last error code before throwing, so screens can read it
                    // through getLastErrorCode.
                    storeErrorCode(code);
                    throw new PillSearchException(messageAccountLocked);
                case 9999:
                    throw new PillSearchException(messageServiceDown);
            }
        }

        /**
         * params[0] is the prescription number and params[1] the pharmacy number. Every exception
         * thrown in the try block, including the mapped PillSearchExceptions, ends in the final
         * catch, which stores it in error and returns null.
         */
        protected RefillResult fetchRefillStart(String... params) {
            HttpClientFactory client = new HttpClientFactory();

            try {
                String prescriptionNumber = params[0];
                String pharmacyNumber = params[1];
                PreferencesHelper preferences = PreferencesHelper.getInstance();

                // The key and secret are read fresh from preferences and kept in fields because
                // the later requests and the DeliveryInfo built below all reuse them.
                apiKey = preferences.getValue(PreferenceKey.API_KEY);
                apiSecret = preferences.getValue(PreferenceKey.API_SECRET);

                boolean reuseOrder;

                // "-1" means "use the number already stored in the order" and marks the run as
                // reusing the order. Any other value is stored as the order's rx number for later
                // runs.
                if (pharmacyNumber.equals("-1")) {
                    pharmacyNumber = VelriTecOrderHolder.getOrder().getRxNumber();
                    reuseOrder = true;
                } else {
                    VelriTecOrderHolder.getOrder().setRxNumber(pharmacyNumber);
                    reuseOrder = false;
                }

                boolean scanned = isScan;

                // A nine-character number is sent as not scanned
                if (prescriptionNumber.length() == 9 && isScan) {
                    scanned = false;
                }

                // The server gets the adjusted scanned flag. The item's starred mark below still
                // uses the original isScan.
                Contact startResponse = client.requestStart(apiKey, apiSecret, storeNumber, patientCode,
                        prescriptionNumber, pharmacyNumber, scanned);

                // A failed response first goes through throwMappedError for a mapped message. If
                // that returns, the server's own message is thrown.
                if (!startResponse.isSuccess()) {
                    throwMappedError(startResponse);
                    throw new PillSearchException(startResponse.getMessage());
                }

                // The start response's sort key is compared with item labels, both to reject
                // duplicates and to pick the matching item from the item list.
                String title = startResponse.getSortKey();

                ArrayList items = VelriTecOrderHolder.getOrder().getItems();

                // An item already in the order with the same label stops the run with the
                // duplicate message and no request is made. errorHandled stays false, so this is
                // not a failed attempt; handleResult matches the text and shows dialog 4327.
                if (items.size() > 0) {
                    for (Object o : items) {
                        if (((CatalogItem) o).getLabel().equals(title)) {
                            error = new PillSearchException(messageDuplicateItem);
                            return null;
                        }
                    }
                }

                RefillResult result = new RefillResult();

                result.startResult = startResponse;

                // Packs the request parameters into DeliveryInfo so that ConfirmRefillTask can
                // send them later.
                result.deliveryResult = new DeliveryInfo();
                result.deliveryResult.setStreet(storeNumber);
                result.deliveryResult.setCity(patientCode);
                result.deliveryResult.setZip(apiKey);
                result.deliveryResult.setPhone(apiSecret);

                result.selectedItem = null;

                result.reuseOrder = reuseOrder;

                // Verify and items are requested with the start response's title. A failure in
                // either stops the run through the same mapping as the start request.
                Order verifyResponse = client.requestVerify(apiKey, apiSecret, storeNumber, startResponse.getTitle());

                if (!verifyResponse.isSuccess()) {
                    throwMappedError(verifyResponse);
                    throw new PillSearchException(verifyResponse.getMessage());
                }

                Catalog itemsResponse = client.requestItems(apiKey, apiSecret, storeNumber, patientCode, startResponse.getTitle());

                if (!itemsResponse.isSuccess()) {
                    // Code 2009 from the items request means missing quantity here. It is thrown
                    // before throwMappedError, so it does not set errorHandled and is not counted.
                    if (itemsResponse.getCode() == 2009) {
                        throw new PillSearchException(messageMissingQuantity);
                    }

                    throwMappedError(itemsResponse);
                    throw new PillSearchException(itemsResponse.getMessage());
                }

                itemCount = itemsResponse.getItems().size();

                // Find the returned item matching the started prescription and validate it
                for (Object o : itemsResponse.getItems()) {
                    CatalogItem item = (CatalogItem) o;

                    if (!item.getLabel().equals(title))
                        continue;

                    result.selectedItem = item;

                    // Pinned items are selected without any date or quantity checks.
                    if (!item.isPinned()) {
                        // Pre-check for expanded, unselected items. Such an item whose base date
                        // has passed, or whose fill value is empty or not positive, is accepted at
                        // once: the break leaves the item loop and skips the checks below.
                        // Otherwise, or if parsing fails, the checks below run.
                        if (item.isExpanded() && !item.isPinned() && !item.isSelected()) {
                            try {
                                Calendar now = Calendar.getInstance(Locale.US);
                                Date baseDateObj = isoFormat.parse(trimDateSuffix(item.getDescription()));
                                Calendar baseCal = Calendar.getInstance(Locale.US);
                                baseCal.setTime(baseDateObj);

                                String fillValue = item.getCategory();

                                if (baseCal.before(now) || TextUtils.isEmpty(fillValue))
                                    break;

                                if (Integer.parseInt(fillValue) <= 0)
                                    break;
                            } catch (Exception e) {
                                AppLogger.warning(TAG, e.getMessage(), e);
                                FirebaseCrashlytics.getInstance().setCustomKey("class_name", TAG);
                                FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "StartRefillResponse doInBackground");
                                FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "catch block 1");
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                        }

                        // Checks in order, stopping at the first failure: base date passed, base
                        // date before the summary date, missing or non-positive quantity, missing
                        // footer, footer date still in the future, then empty footer or a checked
                        // item. Each sets a RefillValidationException, which never counts as a
                        // failed attempt.
                        try {
                            Calendar now = Calendar.getInstance(Locale.US);
                            String baseDate = item.getDescription();
                            Date baseDateObj = isoFormat.parse(trimDateSuffix(baseDate));
                            Calendar baseCal = Calendar.getInstance(Locale.US);
                            baseCal.setTime(baseDateObj);

                            if (baseCal.before(now)) {
                                error = new RefillValidationException(messageExpiredFill);
                                return null;
                            }

                            String comparisonDate = item.getSummary();
                            Date comparisonDateObj = isoFormat.parse(trimDateSuffix(comparisonDate));
                            Calendar comparisonCal = Calendar.getInstance(Locale.US);
                            comparisonCal.setTime(comparisonDateObj);

                            if (baseCal.before(comparisonCal)) {
                                error = new RefillValidationException(messageFillDateTooOld);
                                return null;
                            }

                            String fillValue = item.getCategory();

                            if (TextUtils.isEmpty(fillValue) || Integer.parseInt(fillValue) <= 0) {
                                error = new RefillValidationException(messageMissingQuantity);
                                return null;
                            }

                            String addressText = item.getFooter();

                            if (addressText == null) {
                                error = new RefillValidationException(messageMissingAddress);

                                return null;
                            }

                            // The footer is trimmed first so that the same trimmed text both gets
                            // parsed and fills the messageExpiryFormat placeholder.
                            addressText = trimDateSuffix(addressText);
                            Date expiration = isoFormat.parse(addressText);
                            Calendar expiryCal = Calendar.getInstance(Locale.US);
                            expiryCal.setTime(expiration);

                            if (expiryCal.after(now)) {
                                error = new RefillValidationException(String.format(messageExpiryFormat, addressText));

                                return null;
                            }

                            if (TextUtils.isEmpty(addressText) || item.isChecked()) {
                                error = new RefillValidationException(messageMissingAddress);

                                return null;
                            }
                        } catch (Exception e) {
                            AppLogger.warning(TAG, e.getMessage(), e);
                            FirebaseCrashlytics.getInstance().setCustomKey("class_name", TAG);
                            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "StartRefillResponse doInBackground");
                            FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "catch block 2");

                            FirebaseCrashlytics.getInstance().recordException(e);
                            error = new RefillValidationException(messageUnexpectedError);

                            return null;
                        }
                    }

                    break;
                }

                CatalogItem selectedItem = result.selectedItem;

                // No item matched the started label. This counts as a failed attempt, so
                // errorHandled is set.
                if (selectedItem == null) {
                    error = new PillSearchException(messageItemNotFound);
                    errorHandled = true;

                    return null;
                }

                // Marks whether the item came from a scan. countScannedRx and the scanned and
                // manual metrics count this mark.
                selectedItem.setStarred(isScan);

                // For a reused order the verify data is not needed, so verifyResult stays null and
                // handleResult never reads it. For a new order, records are cut down to those
                // marked ready and tags to those marked incomplete before they are stored.
                if (!reuseOrder) {
                    ArrayList statusList = new ArrayList<StatusRecord>();

                    List validStatuses = verifyResponse.getRecords();

                    if (validStatuses != null) {
                        for (Object o : validStatuses) {
                            StatusRecord statusRecord = (StatusRecord) o;

                            if (statusRecord.isReady()) {
                                statusList.add(statusRecord);
                            }
                        }
                    }

                    verifyResponse.setRecords(statusList);

                    ArrayList tagList = new ArrayList<Triple>();

                    List tags = verifyResponse.getTags();

                    for (Object o : tags) {
                        Triple tag = (Triple) o;

                        if (tag.isIncomplete()) {
                            tagList.add(tag);
                        }
                    }

                    verifyResponse.setTags(tagList);

                    result.verifyResult = verifyResponse;
                }

                return result;
            } catch (Exception e) {

                AppLogger.error(TAG, e.getMessage(), e);
                FirebaseCrashlytics.getInstance().setCustomKey("class_name", TAG);
                FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "StartRefillResponse doInBackground");
                FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "catch block 3");
                FirebaseCrashlytics.getInstance().recordException(e);
                error = e;

                return null;
            }
        }

        /**
         * Shows the progress dialog on the main thread before the background work starts.
         */
        protected void onPreExecute() {
            showProgress(activity);
        }

        /**
         * Arrays.copyOf with String[].class throws ArrayStoreException if an argument is not a
         * String. execute therefore needs at least the prescription number and the pharmacy number
         * as strings.
         */
        protected Object doInBackground(Object[] params) {
            // execute(rx, dob) on the raw task hands an Object[] over
            return fetchRefillStart(java.util.Arrays.copyOf(params, params.length, String[].class));
        }

        /**
         * Does nothing but remove the progress dialog if the activity has gone or is finishing.
         * Otherwise it tracks the error or applies the result. dismissProgress runs last in every
         * case and drops the activity reference.
         */
        protected void handleResult(RefillResult result) {
            if (activity != null && !activity.isFinishing()) {
                PreferencesHelper preferences = PreferencesHelper.getInstance();

                if (error != null) {
                    HashMap<String, String> values = new HashMap<>();
                    values.put(ParamKey.ERROR_TYPE1.getLabel(), ActionLabel.EASY_REFILL.getLabel());

                    // Server-mapped and validation errors are tracked as RX number or DOB errors.
                    // Any other exception, such as a network failure, is tracked as service
                    // unavailable.
                    if (error instanceof PillSearchException || error instanceof RefillValidationException) {
                        values.put(ParamKey.SPECIFIC_ERROR.getLabel(), ActionLabel.RX_NUMBER_DOB_ERROR.getLabel());
                        boolean validationError = error instanceof RefillValidationException;
                    } else {
                        values.put(ParamKey.SPECIFIC_ERROR.getLabel(), ActionLabel.SERVICE_UNAVAILABEL_ERROR.getLabel());
                    }
                    AnalyticsTracker.trackEvent(EventName.APP_ERROR.getLabel(), values, AnalyticsTracker.AnalyticsProvider.LOCALYTICS);

                    // Short-circuit: errors without errorHandled show their message without
                    // counting. Counted errors show it only if handleFailedAttempt did not already
                    // show the limit dialog. Example: a third counted failure shows only the limit
                    // dialog.
                    if (!errorHandled || !activity.handleFailedAttempt()) {
                        if (error instanceof PillSearchException) {
                            String errorMessage = error.getMessage();

                            // The duplicate case is found by comparing text with the stored
                            // message, so the two strings must stay identical. An empty message
                            // falls back to dialog 101.
                            if (messageDuplicateItem.equals(errorMessage)) {
                                activity.showDialog(4327);
                            } else if (TextUtils.isEmpty(errorMessage)) {
                                activity.showDialog(101);
                            } else {
                                Bundle bundle = new Bundle();

                                // Server text with line breaks becomes several messages in dialog
                                // 303, one per line.
                                if (errorMessage.contains("\n")) {
                                    bundle.putStringArray("messages_str_extra", errorMessage.split("\n"));
                                    activity.showDialog(303, bundle);
                                } else {
                                    bundle.putStringArray("messages_str_extra", new String[] { errorMessage });
                                    activity.showDialog(303, bundle);
                                }
                            }
                        } else if (error instanceof RefillValidationException) {
                            // Validation errors supply their own message array through
                            // getMessages.
                            RefillValidationException velriTecError = (RefillValidationException) error;
                            Bundle messagesBundle = new Bundle();

                            messagesBundle.putStringArray("messages_str_extra", velriTecError.getMessages());
                            activity.showDialog(303, messagesBundle);
                        } else {
                            // Any other exception type shows the service-down text as an int
                            // resource.
                            Bundle messagesBundle = new Bundle();
                            messagesBundle.putIntArray("messages_int_extra", new int[]{R.string.velritec_error_service_down});
                            activity.showDialog(303, messagesBundle);
                        }
                    }

                } else {
                    // The item is added in both branches before the order is used. The held order
                    // must therefore still exist when the task finishes.
                    activity.addItemToOrder(result.selectedItem);

                    // A reused order only gets the new item and a dialog (4325 after a scan, 4326
                    // otherwise); its stored responses are kept.
                    if (result.reuseOrder) {
                        activity.showDialog(isScan ? 4325 : 4326);
                    } else {
                        VelriTecOrder order = VelriTecOrderHolder.getOrder();
                        order.setVerifyResponse(result.verifyResult);
                        order.setStartResponse(result.startResult);
                        order.setDeliveryInfo(result.deliveryResult);
                        // A successful new start resets the failed-attempt count, so the
                        // three-attempt limit counts failures in a row.
                        preferences.setErFailsCount(0);

                        Intent intent = new Intent(activity, VelriTecVerifyActivity.class);
                        Bundle bundle = new Bundle();

                        bundle.putBoolean("is_scan", isScan);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }
                }
            }

            dismissProgress();
        }

        /**
         * On cancellation only the progress dialog is removed; no result or error is shown.
         */
        protected void onCancelled() {
            dismissProgress();
        }

        protected void onPostExecute(Object result) {
            handleResult((RefillResult) result);
        }

        /**
         * Shows dialogId on the given activity and keeps it as the task's activity reference.
         */
        public void showProgress(VelriTecBaseActivity activity) {
            this.activity = activity;

            activity.showDialog(dialogId);
        }

        /**
         * Sets activity to null after removing the dialog, so a second call and later result
         * handling do nothing.
         */
        public void dismissProgress() {
            if (activity != null) {
                activity.removeDialog(dialogId);
            }

            activity = null;
        }
    }

    /**
     * Submits the verified order in the background. On success it opens the confirm screen with
     * the items and forms; on failure it shows a dialog chosen by the exception type.
     */
    protected static class ConfirmRefillTask extends AsyncTask {
        private static final String TAG = "t$n";

        private final ArrayList items;
        private final Contact startResponse;
        private final Triple paymentInfo;
        private final SplitEntry orderSetup;
        private final int dialogId;
        private final DeliveryInfo deliveryInfo;
        private VelriTecVerifyActivity activity;
        private final StatusRecord formData;
        private Exception error;
        private final String messageErrorA;
        private final String messageServiceUnavailable;

        /**
         * All form objects are kept by reference, and submitConfirmation may change paymentInfo
         * and formData. The confirm screen then receives the changed values.
         */
        public ConfirmRefillTask(VelriTecVerifyActivity activity, int dialogId, StatusRecord addressForm, Triple paymentForm,
                                 SplitEntry setupForm, Contact startResponse, DeliveryInfo deliveryInfo, ArrayList items) {
            this.activity = activity;
            this.dialogId = dialogId;
            this.formData = addressForm;
            this.paymentInfo = paymentForm;
            this.orderSetup = setupForm;
            this.startResponse = startResponse;
            this.deliveryInfo = deliveryInfo;
            this.items = items;

            messageErrorA = activity.getString(R.string.velritec_error_address_rejected);
            messageServiceUnavailable = activity.getString(R.string.velritec_error_invalid_input);
        }

        public void showProgress(VelriTecVerifyActivity activity) {
            this.activity = activity;

            activity.showDialog(dialogId);
        }

        public void dismissProgress() {
            if (activity != null) {
                activity.removeDialog(dialogId);
            }

            activity = null;
        }

        /**
         * Fills defaults, joins item labels and submits. It returns TRUE unless an exception is
         * caught; the outcome handleConfirmResult uses is whether error is set.
         */
        protected Boolean submitConfirmation(Void... params) {
            HttpClientFactory client = new HttpClientFactory();

            try {
                // When an active item is found and the first payment value is missing, pay with "B" and a zero amount
                for (Object o : items) {
                    // Only the first active item matters, and the loop stops there whether or not
                    // the payment was changed.
                    if (((CatalogItem) o).isActive()) {
                        if (paymentInfo.isFirstMissing()) {
                            paymentInfo.setFirst("B");
                            paymentInfo.setThird("0.0");
                        }
                        break;
                    }
                }

                // Empty tag and reference get the defaults "address2" and "0000" before sending,
                // and these changes stay on formData.
                if (TextUtils.isEmpty(formData.getTag()))
                    formData.setTag("address2");

                if (TextUtils.isEmpty(formData.getReference()))
                    formData.setReference("0000");

                // Labels are joined with commas, so labels A and B give "A,B". An empty label adds
                // no separator because the check looks at the text built so far.
                String title = "";

                for (Object o : items) {
                    CatalogItem item = (CatalogItem) o;

                    if (!TextUtils.isEmpty(title))
                        title += ",";

                    title += item.getLabel();
                }

                // Zip, phone and street are the API key, API secret and store number that
                // StartRefillTask packed into DeliveryInfo. They are passed in that order.
                BaseModel pharmacyAddressResponse = client.submitOrder(deliveryInfo.getZip(), deliveryInfo.getPhone(),
                        deliveryInfo.getStreet(), startResponse.getTitle(),
                        orderSetup.getName(), formData.getCode(), formData.getTag(), formData.getOwner(), formData.getKind(),
                        formData.getLabel(), formData.getReference(), title, formData.getStatus(),
                        paymentInfo.getFirst(), paymentInfo.getThird());


                // 3014 and 1003/2003 throw local messages. Any other failure code is only sent to
                // reportError, error stays null, and the flow goes on to the confirm screen.
                if (!pharmacyAddressResponse.isSuccess()) {
                    int code = pharmacyAddressResponse.getCode();

                    if (code == 3014) {
                        throw new PillSearchException(messageErrorA);
                    } else if (code == 2003 || code == 1003) {
                        throw new PillSearchException(messageServiceUnavailable);
                    } else {
                        HttpClientFactory.reportError(new PillSearchException(pharmacyAddressResponse.getMessage()));
                    }
                }

                return Boolean.TRUE;

            } catch (Exception e) {
                AppLogger.error(TAG, e.getMessage(), e);
                FirebaseCrashlytics.getInstance().setCustomKey("class_name", TAG);
                FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "Boolean doInBackground");
                FirebaseCrashlytics.getInstance().recordException(e);
                error = e;
            }

            return Boolean.FALSE;
        }

        protected void onPreExecute() {
            showProgress(activity);
        }

        /**
         * Runs submitConfirmation off the main thread; any params passed to execute are ignored.
         */
        protected Object doInBackground(Object[] params) {
            return submitConfirmation();
        }

        /**
         * The Boolean result is not read; the outcome depends only on error. Nothing is shown if
         * the activity has gone or is finishing, but dismissProgress still runs.
         */
        protected void handleConfirmResult(Boolean result) {
            if (activity != null && !activity.isFinishing()) {
                if (error == null) {
                    Intent intent = new Intent(activity, VelriTecConfirmActivity.class);
                    intent.putExtra("response_refill_extra", items);
                    intent.putExtra("address_extra", formData);
                    intent.putExtra("delivery_extra", paymentInfo);
                    intent.putExtra("billing_extra", orderSetup);
                    activity.startActivity(intent);
                } else if (error instanceof PillSearchException) {
                    String errorMessage = error.getMessage();

                    if (TextUtils.isEmpty(errorMessage)) {
                        activity.showDialog(101);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putStringArray("messages_str_extra", new String[]{errorMessage});
                        activity.showDialog(303, bundle);
                    }
                } else if (error instanceof ServiceException) {
                    activity.showDialog(302);
                } else if (error instanceof NetworkException) {
                    activity.showDialog(301);
                } else if (error instanceof ServerUnavailableException) {
                    Bundle messagesBundle = new Bundle();
                    messagesBundle.putIntArray("messages_int_extra", new int[]{R.string.velritec_error_service_down});
                    activity.showDialog(303, messagesBundle);
                } else {
                    // Any other exception type falls back to dialog 100 with the current
                    // dialogTitleId message.
                    activity.showDialog(100);
                }
            }

            dismissProgress();
        }

        protected void onCancelled() {
            dismissProgress();
        }

        protected void onPostExecute(Object result) {
            handleConfirmResult((Boolean) result);
        }
    }

    /**
     * Carries the background results to the main thread. startResult, deliveryResult and
     * selectedItem are set on success; verifyResult is set only when reuseOrder is false.
     */
    private static class RefillResult {
        protected DeliveryInfo deliveryResult;
        protected Order verifyResult;
        protected Contact startResult;
        protected CatalogItem selectedItem;
        public boolean reuseOrder;
    }

}
