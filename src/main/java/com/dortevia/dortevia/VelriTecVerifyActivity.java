/*
 * Drives the second step of a refill flow: it shows the order's drugs, lets the user pick a
 * shipping address, a delivery option and a payment account, and then submits the order. The
 * shared order from VelriTecOrderHolder supplies the items, the verify response and the saved
 * delivery option, and onCreate binds the views before handleIntent fills the selections from that
 * response. The selection callbacks, the remove-item dialog and the totals methods all re-read and
 * update the same order. PaymentVerifyTask runs off the UI thread: it encrypts an entered card
 * number, registers it with the server, and hands the matching account back to the edit-payment
 * dialog.
 */
package com.dortevia.dortevia;

import app.analytics.ActionLabel;
import app.dialogs.MessageDialog;
import app.dialogs.ShippingAddressDialog;
import app.dialogs.ShippingMethodDialog;
import app.model.Attribute;
import app.model.Catalog;
import app.model.Order;
import app.parse.HttpClientFactory;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.dortevia.dortevia.VelriTecBaseActivity.ConfirmRefillTask;
import com.dortevia.dortevia.VelriTecBaseActivity.DeliveryInfo;
import com.dortevia.dortevia.VelriTecBaseActivity.VelriTecOrder;
import com.dortevia.dortevia.VelriTecBaseActivity.VelriTecOrderHolder;
import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.util.AppLogger;
import com.dortevia.dortevia.util.PriceUtils;
import com.dortevia.dortevia.util.ViewUtils;
import com.dortevia.dortevia.ui.dialogs.VelriTecEditPaymentMethodDialog;
import com.dortevia.dortevia.v2.viewmodel.MFALogoutViewModel;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import dagger.hilt.android.AndroidEntryPoint;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * An activity that displays the second step of the easy refill flow.
 */
@AndroidEntryPoint(VelriTecBaseActivity.class)
public class VelriTecVerifyActivity extends Hilt_VelriTecVerifyActivity {

    /**
     * The main purpose of this task is to verify entered payment account info.
     */
    public static class PaymentVerifyTask extends AsyncTask {
        /**
         * Tag used for log lines and for the class_name key recorded with Crashlytics reports.
         */
        private static final String TAG = "VelriTecVerifyActivity$j";

        /**
         * Null between detach and the next attach, and set again by attach; handleResult reads it
         * before it calls detach.
         */
        private VelriTecVerifyActivity activity;
        private final VelriTecEditPaymentMethodDialog dialog;
        /**
         * Id of the progress dialog that attach shows and detach removes.
         */
        private final int dialogId;
        /**
         * Stays null on success; any non-null value, even an empty one, makes handleResult show an
         * error dialog instead of passing a result.
         */
        private String errorMessage;

        /**
         * Creates a verify task for the specified data dialog.
         *
         * @param dialog
         *            the dialog showing edit UI
         * @param refillPage
         *            the refill activity
         * @param dialogId
         *            the dialog identifier being displayed
         */
        public PaymentVerifyTask(VelriTecEditPaymentMethodDialog dialog, VelriTecVerifyActivity refillPage, int dialogId) {
            // The task only stores its collaborators here; the progress dialog appears in
            // onPreExecute, when attach runs.
            this.dialog = dialog;
            this.dialogId = dialogId;
            this.activity = refillPage;
        }

        /**
         * Derives an AES key from the given key string and encrypts the text with it.
         * @param encryptedText
         * @param keyString
         * @return encrypted string
         * @throws UnsupportedEncodingException
         * @throws NoSuchAlgorithmException
         */
        private String deriveKeyAndEncrypt(String encryptedText, String keyString) throws UnsupportedEncodingException, NoSuchAlgorithmException {

            // SHA-512 gives 64 bytes, so both arrays are filled from a digest prefix. Because
            // digest() resets the MessageDigest, the user name feeds only the first digest. The
            // 16-byte salt is used as the CBC IV and the 32-byte key gives AES-256. The user name
            // bytes use the platform default charset, while the key string is encoded as UTF-8.
            byte [] salt = new byte[16]; // 16 bytes salt
            byte [] key = new byte[32];
            keyString = new String(keyString);
            byte [] encryptText;
            encryptText = keyString.getBytes("UTF-8");
            MessageDigest md = MessageDigest.getInstance("SHA-512");
            md.update(PreferencesHelper.getInstance().getUsernameForCrashanalysis().getBytes());
            // the first digest includes the user name, the second one only the key string
            System.arraycopy(md.digest(encryptText), 0, salt, 0,  16);
            System.arraycopy(md.digest(encryptText), 0, key , 0, 32);

            return encryptAes(encryptedText, key, salt);


        }

        /**
         * Attaches this task to the specified refill activity.
         *
         * @param activity
         *            the refill activity
         */
        public void attach(VelriTecVerifyActivity activity) {
            // Showing the dialog here ties the progress UI to whichever activity is attached, so a
            // new activity instance can call attach to take over the task.
            this.activity = activity;
            this.activity.showDialog(dialogId);
        }

        /**
         * Detaches this task from its parent activity.
         */
        public void detach() {
            // The guard keeps a second detach, for example from onCancelled after an earlier one,
            // from touching a null activity.
            if (activity != null) {
                activity.removeDialog(dialogId);
            }
            activity = null;
        }

        /**
         * Adds the entered payment account and looks it up in the refreshed account list.
         *
         * @param data
         *            the payment number, the CVV, the expiration date and the encryption key
         */
        protected Order.SplitEntry verifyPaymentAccount(String... data) {


            // Expects data in the order card number, CVV, expiry date and encryption key; fewer
            // than four entries throw before the try blocks. It returns the matching account, or
            // null either on failure (with errorMessage set) or when no account matches.
            VelriTecOrder order = VelriTecOrderHolder.getOrder();
            DeliveryInfo info = order.getDeliveryInfo();
            String paymentNumber = data[0];
            String paymentCCV = data[1];
            String expDate = data[2];
            String encryptionKey = data[3];

            // Encrypt the payment number before it is sent to the server
            String encryptedPostData = null;
            try {
                encryptedPostData = deriveKeyAndEncrypt(paymentNumber, encryptionKey);
                // Base64.DEFAULT ends its output with a newline, and this drops that last
                // character. For example, a 16-digit number pads to 32 AES bytes, which is 44
                // Base64 characters plus the newline, so 45 characters become 44.
                encryptedPostData = encryptedPostData.substring(0,encryptedPostData.length()-1);

            } catch (Exception e) {
                AppLogger.e(TAG, e.getMessage(), e);
                FirebaseCrashlytics.getInstance().setCustomKey("class_name", TAG);
                FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "ElectronicPaymentAccount doInBackground");
                FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "catch block 1");
                FirebaseCrashlytics.getInstance().recordException(e);

            }
            // The add-account call and the refresh call both identify the order by the delivery
            // zip, phone and street and by the start response's title.
            HttpClientFactory client = new HttpClientFactory();
            try {
                Attribute attr = client.addPaymentAccount(info.getZip(), info.getPhone(), info.getStreet(), order
                        .getStartResponse().getTitle(), encryptedPostData, paymentCCV, expDate);

                if (!attr.isSuccess()) {

                    int code = attr.getCode();
                    // Server codes 2005 and 2008 are both shown as the localized invalid-account
                    // message; every other failure code falls through to the server's own text.
                    if (code == 2005 || code == 2008) {
                        errorMessage = activity.getString(R.string.error_invalid_payment_account);

                        return null;
                    }



                    // The server message and the extra text are joined with one space, so
                    // "Declined" and "Check number" become "Declined Check number".
                    errorMessage = attr.getMessage();
                    if (!TextUtils.isEmpty(attr.getText())) {
                        errorMessage += (" " + attr.getText());
                    }

                    return null;
                }

                // The account list is fetched again after a successful add, because the new
                // account is found only by scanning that list.
                Order response = client.getRefillDetails(info.getZip(), info.getPhone(), info.getStreet(), order
                        .getStartResponse().getTitle());

                if (!response.isSuccess()) {
                    errorMessage = response.getMessage();
                    return null;
                }

                // Scan for added account
                for (Order.SplitEntry account : (ArrayList<Order.SplitEntry>) response.getRows()) {
                    // Matches by suffix. If an account's value were "1234", any entered number
                    // ending in 1234 would match, and the first such row in server order wins.
                    if (paymentNumber.endsWith(account.getValue())) {

                        return account;
                    }
                }

                // No matching row leaves errorMessage null, so handleResult passes a null account
                // to the dialog instead of showing an error.
                return null;
            } catch (Exception e) {
                AppLogger.e(TAG, e.getMessage(), e);
                // Copies the exception message into errorMessage so the user sees it. The
                // Crashlytics keys separate this failure from the encryption failure above.
                errorMessage = e.getMessage();
                FirebaseCrashlytics.getInstance().setCustomKey("class_name", TAG);
                FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "ElectronicPaymentAccount doInBackground");
                FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "catch block 2");
                FirebaseCrashlytics.getInstance().recordException(e);



                return null;
            }
        }
        /**
         * Encrypts the UTF-8 bytes with AES in CBC mode and PKCS5 padding, so the output is always
         * a whole number of 16-byte blocks. The key must be 16, 24 or 32 bytes and the IV 16
         * bytes. Any failure is recorded in Crashlytics and returns null.
         */
        public  String encryptAes(String strToEncrypt, byte[] key, byte[] ivSpec) {
            try
            {
                byte[] bytes = strToEncrypt.getBytes("UTF-8");
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
                IvParameterSpec iv = new IvParameterSpec(ivSpec);
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
                byte[] encrypted = cipher.doFinal(bytes);
                // DEFAULT flags insert line breaks and a trailing newline; the caller removes only
                // the final character.
                return Base64.encodeToString(encrypted, Base64.DEFAULT);
            }
            catch (Exception e)
            {
                FirebaseCrashlytics.getInstance().setCustomKey("class_name", TAG);
                FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "encrypt");
                FirebaseCrashlytics.getInstance().recordException(e);


                return null;
            }
        }

        /**
         * The cast needs a real String[] at run time, so callers must start the task with an
         * explicit String array. A varargs call on this raw AsyncTask would build an Object[] and
         * fail here.
         */
        @Override
        protected Object doInBackground(Object[] objArray) {
            return verifyPaymentAccount((String[]) objArray);
        }

        /**
         * Runs on the UI thread. An empty errorMessage shows dialog 101. A non-empty one shows
         * dialog 303 with the text under "messages_str_extra". Otherwise the account, possibly
         * null, goes to the edit dialog. The progress dialog is removed in every case.
         */
        protected void handleResult(Order.SplitEntry paymentAccount) {


            if (errorMessage != null) {
                if (TextUtils.isEmpty(errorMessage)) {
                    activity.showDialog(101);
                } else {
                    Bundle previousState = new Bundle();
                    previousState.putStringArray("messages_str_extra", new String[] { errorMessage });
                    activity.showDialog(303, previousState);
                }
            } else {
                dialog.setResult(paymentAccount);
            }
            detach();
        }

        @Override
        protected void onCancelled() {
            // A cancelled task never reaches onPostExecute, so this is the only place its progress
            // dialog gets removed.
            detach();
        }

        @Override
        protected void onPostExecute(Object paymentAccount) {
            handleResult((Order.SplitEntry) paymentAccount);
        }

        @Override
        protected void onPreExecute() {
            // Shows the progress dialog on the activity passed to the constructor before
            // doInBackground starts.
            attach(activity);
        }
    }

    /**
     * A simple drug list view holder.
     */
    private class DrugRowHolder {
        /**
         * The holder is stored as the row view's tag so that recycled rows skip the findViewById
         * lookups.
         */
        public TextView nameView;
        public TextView codeView;
        public TextView priceView;
        public ImageView infoButton;
    }

    /**
     * A simple list adapter to show the drugs in the refill order via an adapter-based list.
     */
    private class DrugListAdapter extends ArrayAdapter {
        private final LayoutInflater inflater;

        private final Context context;

        /**
         * SDK level read once, so getView can choose between the old and the new background
         * setter.
         */
        private final int sdkVersion;

        /**
         * Creates a new adapter with the specified set of drugs to display.
         *
         * @param context
         *            the context
         * @param drugs
         *            the drugs to display
         */
        public DrugListAdapter(Context context, ArrayList drugs) {
            super(context, R.layout.fragment_module_drug_info_error, drugs);
            inflater = LayoutInflater.from(getContext());
            this.context = context;
            sdkVersion = android.os.Build.VERSION.SDK_INT;

        }

        /**
         * {@inheritDoc}
         */
        @Override
        public View getView(final int itemPosition, View view, ViewGroup parent) {
            // The row background alternates by the parity of the position (odd rows get
            // pharmacy_row_selector2). It is set only when a row is inflated, so a recycled row
            // keeps the background it got at inflation.
            final int position = itemPosition;
            DrugRowHolder holder = null;

            if (view == null) {

                view = inflater.inflate(R.layout.fragment_module_drug_info_error, null);
                // setBackground only exists from API 16 (JELLY_BEAN); older devices need the
                // deprecated setBackgroundDrawable.
                if (sdkVersion < android.os.Build.VERSION_CODES.JELLY_BEAN) {

                    view
                            .findViewById(R.id.drug_item)
                            .setBackgroundDrawable(
                                    (position & 1) == 1 ? getContext().getResources().getDrawable(
                                            R.drawable.pharmacy_row_selector2) : getContext().getResources().getDrawable(
                                            R.drawable.pharmacy_row_selector));
                }
                else {

                    view
                            .findViewById(R.id.drug_item)
                            .setBackground(
                                    (position & 1) == 1 ? getContext().getResources().getDrawable(
                                            R.drawable.pharmacy_row_selector2) : getContext().getResources().getDrawable(
                                            R.drawable.pharmacy_row_selector));
                }
                holder = new DrugRowHolder();
                holder.nameView = (TextView) view.findViewById(R.id.drug_name);
                holder.codeView = (TextView) view.findViewById(R.id.drug_code);
                holder.priceView = (TextView) view.findViewById(R.id.drug_price);
                holder.infoButton = (ImageView) view.findViewById(R.id.drug_info_btn);

                view.setTag(holder);
            } else {

                holder = (DrugRowHolder) view.getTag();
            }

            Catalog.CatalogItem item = (Catalog.CatalogItem) getItem(position);
            // Shows the masked code, the title and the key in bold, separated by spaces.
            String drug = ViewUtils.maskDrugInfo(context, item.getCode()) + " " + item.getTitle() + " "
                    + item.getKey();
            holder.nameView.setText(Html.fromHtml("<b>" + drug + "</b>"));

            String fillCode = item.getLabel();
            holder.codeView.setText(fillCode);

            final String keyCode = fillCode;
            String price = item.getNote();
            // An empty or null note is shown as a zero price instead of being passed on to the
            // formatter.
            if(TextUtils.isEmpty(price)) {
                price = "0";
            }
            holder.priceView.setText(PriceUtils.formatCurrency(price));

            holder.infoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Passes the adapter position as the error code, and dialog 1 later removes
                    // the item at that index, together with the item's label as the message.
                    showErrorDialog(position, keyCode);
                }
            });

            return view;
        }
    }

    /**
     * Gets the drug adapter plus the header and footer views that hold the address, payment and
     * total views.
     */
    private ListView itemListView;

   private TextView shippingNumberView;
   private TextView addressView;
   private TextView summaryView;
   private TextView drugNameView;
   private TextView drugDetailView;
   private ImageView drugImageView;
   private Button submitButton;

    /**
     * Verify response from the shared order; handleIntent must set it before selectDeliveryOption
     * reads its tags.
     */
    private Order refillResponse;
    private Order.StatusRecord selectedAddress;
    private Order.SplitEntry selectedPayment;
    private Order.Triple selectedOption;

    /**
     * Backs dialogs 3, 5 and 4. Because the dialogs are cached once created, their lists are read
     * only when the dialog is built.
     */
    private List<Order.StatusRecord> addressList;
    private ArrayList<Order.SplitEntry> paymentList;
    private List<Order.Triple> optionList;

    /**
     * Set by showErrorDialog and baked into dialog 1 or 2 when that dialog is created; errorCode
     * is the item index that dialog 1 removes.
     */
    private String errorMessage;
    private int errorCode;

    /**
     * Passed to ShippingAddressDialog only when dialog 3 is built, so a change applies the next
     * time that dialog is created.
     */
    private boolean allowEdit;

    private View emptyShippingView;
    private View emptyPaymentView;
    private View noPaymentOptionView;
    private View manualOptionView;
    private View scanOptionView;
    private TextView addressActionView;
    private TextView paymentActionView;
    private TextView totalView;
    private TextView priceView;
    private TextView subtotalView;

    /**
     * Becomes true only after handleIntent has bound the screen; LogoutTask receives it when the
     * logout dialog is built.
     */
    boolean initialized;
    MFALogoutViewModel logoutViewModel;

    private final int modeOne = 1;
    private final int modeTwo = 2;

    /**
     * Submit needs both an address and a payment account; the delivery option is not checked
     * because selectDeliveryOption always assigns one.
     */
    private void updateSubmitEnabled() {
        boolean enabled = true;
        if (selectedAddress == null || selectedPayment == null) {
            enabled = false;
        }
        this.submitButton.setEnabled(enabled);
    }

    private void setDrugAdapter() {
        // Builds a new adapter over the order's current items, so calling this again after an item
        // is removed redraws the list from scratch.
        ArrayList drugs = VelriTecOrderHolder.getOrder().getItems();
        DrugListAdapter adapter = new DrugListAdapter(this, drugs);
        itemListView.setAdapter(adapter);
    }

    /**
     * Handles the intents this activity can receive.
     *
     * @param intent
     *            the activity's intent
     */
    private void handleIntent(Intent intent) {
        // With a null intent nothing is bound, the selections stay null and submit keeps its
        // layout default. Otherwise the drug list, the delivery option and the summary come first,
        // because updateSummaryText needs the selected option.
        if (intent == null) {
            return;
        }
        setDrugAdapter();
        refillResponse = VelriTecOrderHolder.getOrder().getVerifyResponse();

        selectDeliveryOption();
        updateSummaryText();

        addressList = refillResponse.getRecords();
        if (addressList == null || addressList.isEmpty()) {
            addressView.setVisibility(View.GONE);
            shippingNumberView.setVisibility(View.GONE);
            addressActionView.setText(Html.fromHtml(getString(R.string.button_add)));
        }
        else {
            emptyShippingView.setVisibility(View.GONE);
            // Starts from the first address and switches to the first one marked primary, if any.
            selectedAddress = addressList.get(0);
            for (Order.StatusRecord addr : addressList) {
                if (addr.isPrimary()) {
                    selectedAddress = addr;
                    break;
                }
            }
            addressActionView.setText(Html.fromHtml(getString(R.string.button_change)));
            bindSelectedAddress();
        }
        paymentList = refillResponse.getRows();
        if (paymentList == null || paymentList.isEmpty()) {
            // With no accounts only the add-payment view is hidden, while noPaymentOptionView
            // stays shown; onPaymentSelected reverses both.
            emptyPaymentView.setVisibility(View.GONE);
            paymentActionView.setText(Html.fromHtml(getString(R.string.button_add)));
        }
        else {
            noPaymentOptionView.setVisibility(View.GONE);
            // Starts from the first account and switches to the first visible one, if any.
            selectedPayment = paymentList.get(0);
            for (Order.SplitEntry account : paymentList) {
                if (account.isVisible()) {
                    selectedPayment = account;
                    break;
                }
            }
            bindSelectedPayment();
            paymentActionView.setText(Html.fromHtml(getString(R.string.button_change)));
        }

        // When is_scan is true the scan prompt shows and the manual one hides; a missing extra
        // counts as false.
        if (intent.getBooleanExtra("is_scan", false)) {

            manualOptionView.setVisibility(View.GONE);
            scanOptionView.setVisibility(View.VISIBLE);

        }
        else {
            // hides scan option view
            scanOptionView.setVisibility(View.GONE);
            manualOptionView.setVisibility(View.VISIBLE);

        }

        // Runs last so it sees the address and payment chosen above.
        updateSubmitEnabled();
    }

    /**
     * Updates the view of payment account info.
     */
    private void bindSelectedPayment() {
        // With a null name the name view is left unchanged and the card icon is hidden; an icon
        // resource of 0 or less also hides it.
        String payName = selectedPayment.getName();
        if (payName != null ) {
            drugNameView.setText(payName);
            if (VelriTecBaseActivity.getCardIconResource(selectedPayment.getExtra()) > 0) {
                drugImageView.setImageResource(VelriTecBaseActivity.getCardIconResource(selectedPayment.getExtra()));
            }
            else {
                drugImageView.setVisibility(View.GONE);
            }
        }
        else {
            drugImageView.setVisibility(View.GONE);
        }
        // A non-empty kind is shown as the expiry text, and an empty one falls back to the pair
        // value.
        String expireDate = selectedPayment.getKind();
        if(TextUtils.isEmpty(expireDate)) {
            drugDetailView.setText(selectedPayment.getPair());
        }
        else {
            drugDetailView.setText(getString(R.string.title_card_exp_info, expireDate));
        }




    }

    /**
     * Updates the view of shipping address info.
     */
    private void bindSelectedAddress() {
        // Both the shipping number and the address line built from code and owner are masked
        // before display.
        shippingNumberView.setText(ViewUtils.maskShippingNumber(VelriTecVerifyActivity.this, selectedAddress.getLabel()));

        addressView.setText(ViewUtils.maskAddressLine(VelriTecVerifyActivity.this, getString(R.string.title_refill_address,
                selectedAddress.getCode(), selectedAddress.getOwner())));
    }

    /**
     * Updates the view of delivery option info.
     */
    private void updateSummaryText() {
        // selectedOption must be non-null. This also refreshes the totals because the delivery
        // price is part of them.
        summaryView.setText(getString(R.string.title_refill_summary, selectedOption.getSecond(),
                PriceUtils.formatCurrency(selectedOption.getThird())));
        updateTotals();
    }

    /**
     * Submits the refill request.
     */
    private void submitRefill() {
        // an expired card is rejected locally before anything is submitted
        if(isCardExpired(selectedPayment.getKind()))
        {
            showErrorMessage(selectedPayment.getValue());
        }else {


            // Step three is recorded before the task starts. The task is kept in runningTask under
            // id 1111 and gets the chosen address, option and payment plus the order's start
            // response, delivery info and items.
            VelriTecOrder refillRequest = VelriTecOrderHolder.getOrder();
            VelriTecBaseActivity.advanceStep(ActionLabel.ER_STEP3);
            runningTask = new ConfirmRefillTask(this, 1111, selectedAddress,
                    selectedOption, selectedPayment, refillRequest.getStartResponse(),
                    refillRequest.getDeliveryInfo(), refillRequest.getItems());
            runningTask.execute(new Void[0]);
        }
    }

    /**
     * Updates the delivery option selection and user feedback.
     */
    private void selectDeliveryOption() {

        // An order is treated as having an active drug as soon as one item is active, and that
        // flag controls both the filtering and the choice below.
        boolean activeDrug = false;
        for (Catalog.CatalogItem item : (ArrayList<Catalog.CatalogItem>) VelriTecOrderHolder.getOrder().getItems()) {
            if (item.isActive()) {
                activeDrug = true;
                break;
            }
        }

        // The options are rebuilt from copies of the response tags on every call, so the price
        // change below never touches the response.
        this.optionList = new ArrayList<>();

        Order.Triple emptyF = null;
        for (Order.Triple tag : (List<Order.Triple>) this.refillResponse.getTags()) {
            Order.Triple temp = new Order.Triple(tag);
            if (temp.isFirstMissing()) {
                // Keeps the last copy whose first value is missing; it replaces a saved option of
                // that kind.
                emptyF = temp;
            }

            // filter records
          if (activeDrug) {
                // With an active drug, missing-first options are priced "0.0" and only options
                // with an empty first value stay in the list.
                if (temp.isFirstMissing()) {
                    temp.setThird("0.0");
                }
                if (temp.hasEmptyFirst()) {
                    this.optionList.add(temp);
                }
            }
          else {
                this.optionList.add(temp);
            }
        }

        // The saved option is kept only while the scanned flag set by onOptionSelected is true, so
        // a user's choice survives a rebuild after an item is removed. This path returns without
        // storing or clearing anything.
        selectedOption = VelriTecOrderHolder.getOrder().getBillingInfo();
        boolean scanned = VelriTecOrderHolder.getOrder().isScanned();
        if (selectedOption != null && scanned && (selectedOption.hasEmptyFirst() || !activeDrug)) {
            // the option is previously selected, not changing
            if (selectedOption.isFirstMissing()){
                this.selectedOption = emptyF;
            }
            return;
        }
        else {
            // Without an active drug the first empty-first option wins at once; until one appears,
            // each missing-first option replaces the choice. With an active drug the first
            // missing-first option wins. If nothing matches, the first listed option stays
            // selected.
            this.selectedOption = new Order.Triple(this.optionList.get(0));
            for (Order.Triple t : this.optionList) {
                if (t.isFirstEmpty() && !activeDrug) {
                    this.selectedOption = t;
                    break;
                }
                if (t.isFirstMissing()) {
                    this.selectedOption = t;
                    if (activeDrug) {
                        break;
                    }
                }
            }
        }
       // Stores the automatic choice and clears the scanned flag, so a later call may change it
       // again.
       VelriTecOrderHolder.getOrder().setBillingInfo(this.selectedOption);
       VelriTecOrderHolder.getOrder().setScanned(false);
    }

    /**
     * Recalculates the subtotal, the delivery price and the total.
     */
    private void updateTotals() {
        // Empty notes count as zero, but any other note and the option price must parse as floats.
        // For example, notes "10.50", "4.25" and "" with a price of "5.00" give a subtotal of
        // 14.75 and a total of 19.75.
        ArrayList items = VelriTecOrderHolder.getOrder().getItems();
        float dollars = 0;
        for (int i = 0; i < items.size(); i++) {
            String drugPrice = ((Catalog.CatalogItem) items.get(i)).getNote();
            if (drugPrice==null || drugPrice .length() == 0){
                continue;
            }
            dollars+=Float.parseFloat( drugPrice);
        }

        String price = selectedOption.getThird();
        float total = dollars + Float.parseFloat(price);
        subtotalView.setText(PriceUtils.formatCurrency(dollars));
        priceView.setText(PriceUtils.formatCurrency(price));
        totalView.setText(Html.fromHtml(getString(R.string.title_refill_total, PriceUtils.formatCurrency(total))));
    }

    /**
     * With a single item, dialog 2 offers leaving the flow, because removing that item would leave
     * nothing to order; otherwise dialog 1 offers removing the item.
     */
    protected void showErrorDialog(int code, String message) {
        this.errorCode = code;
        this.errorMessage = message;

        if (VelriTecOrderHolder.getOrder().getItemCount() == 1) {
            showDialog(2);
        }
        else {
            showDialog(1);
        }
    }

    /**
     * Sets whether the user should be able to edit shipping information on this page (default is false).
     *
     * @param allowEdit
     *            <code>true</code> to allow
     *            activity to edit shipping information, <code>false</code> otherwise
     */
    public void setAllowEdit(boolean allowEdit) {
        this.allowEdit = allowEdit;
    }

    /**
     * Updates the selected refill payment.
     *
     * @param account
     *            the refill account info
     */
    public void onPaymentSelected(Order.SplitEntry account) {
        // Dropping the cached dialog 5 makes the next showDialog rebuild it with the updated list.
        // An account is added only when no entry has the same non-null name, so an account with a
        // null name is always appended.
        removeDialog(5);
        selectedPayment = account;
        if (paymentList == null) {
            paymentList = new ArrayList<>();
        }

        boolean exist = false;
        for (Order.SplitEntry se : paymentList) {
            if (se.getName() != null && se.getName().equals(selectedPayment.getName())) {
                exist = true;
                break;
            }
        }

        if (!exist) {
            this.paymentList.add(selectedPayment);
        }

        noPaymentOptionView.setVisibility(View.GONE);
        // Shows the add-payment view that handleIntent hid when the list was empty.
        emptyPaymentView.setVisibility(View.VISIBLE);

        paymentActionView.setText(Html.fromHtml(getString(R.string.button_change)));
        bindSelectedPayment();
        updateSubmitEnabled();
    }

    /**
     * Updates the selected refill address.
     *
     * @param address
     *            the refill address info
     */
    public void onAddressSelected(Order.StatusRecord address) {
        // Dialog 3 is discarded so it reopens with the new selection.
        removeDialog(3);
        selectedAddress = address;
        emptyShippingView.setVisibility(View.GONE);
        addressView.setVisibility(View.VISIBLE);
        shippingNumberView.setVisibility(View.VISIBLE);
        addressActionView.setText(Html.fromHtml(getString(R.string.button_change)));
        bindSelectedAddress();
        updateSubmitEnabled();
    }

    /**
     * Handles the delivery option selection in the event when a {@link ShippingMethodDialog} is visible.
     *
     * @param option
     *            the delivery option
     */
    public void onOptionSelected(Order.Triple option) {
        removeDialog(4);
        // Storing the option and setting the scanned flag keeps selectDeliveryOption from
        // replacing this choice when the items change.
        selectedOption = option;
        VelriTecOrderHolder.getOrder().setBillingInfo(selectedOption);
        VelriTecOrderHolder.getOrder().setScanned(true);
        updateSummaryText();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getContentViewId() {
        return R.layout.activity_velritec_verify;
    }

    /**
     * {@inheritDoc}
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records step two when the screen is created.
        VelriTecBaseActivity.advanceStep(ActionLabel.ER_STEP2);
        itemListView = (ListView) findViewById(R.id.drug_list);
        itemListView.setDivider(null);
        itemListView.setVerticalFadingEdgeEnabled(false);

        View itemView = getLayoutInflater().inflate(R.layout.view_velritec_verify_header, null);
        // Header and footer are added before handleIntent sets the adapter.
        itemListView.addHeaderView(itemView);

        itemView = getLayoutInflater().inflate(R.layout.view_velritec_verify_footer, null);
        itemListView.addFooterView(itemView);

        addressActionView = (TextView) findViewById(R.id.shipping_action);
        addressActionView.setOnClickListener(this);

        TextView chooseShippingView = (TextView) findViewById(R.id.select_option);
        chooseShippingView.setText(Html.fromHtml(getString(R.string.button_change)));
        chooseShippingView.setOnClickListener(this);

        paymentActionView = (TextView) findViewById(R.id.payment_action);
        paymentActionView.setOnClickListener(this);

        findViewById(R.id.select_payment_option).setOnClickListener(this);
        scanOptionView = findViewById(R.id.scanning_prompt);
        scanOptionView.setOnClickListener(this);
        manualOptionView = findViewById(R.id.input_prompt);
        manualOptionView.setOnClickListener(this);

        submitButton = ((Button) findViewById(R.id.submit_btn));
        submitButton.setOnClickListener(this);

        findViewById(R.id.btnCancel).setOnClickListener(this);

        shippingNumberView = (TextView) findViewById(R.id.shipping_number);
        addressView = (TextView) findViewById(R.id.shipping_address);
        emptyShippingView = findViewById(R.id.shipping_option);
        summaryView = (TextView) findViewById(R.id.title_summary);
        drugNameView = (TextView) findViewById(R.id.payment_name);
        drugDetailView = (TextView) findViewById(R.id.payment_summary);
        drugImageView = (ImageView) findViewById(R.id.card_icon);
        noPaymentOptionView = findViewById(R.id.payment_option);

        subtotalView = (TextView) findViewById(R.id.refill_subtotal_view);
        priceView = (TextView) findViewById(R.id.refill_price);
        totalView = (TextView) findViewById(R.id.refill_total);
        emptyPaymentView = findViewById(R.id.add_payment_option);

        // All views must be found before this call, because handleIntent writes into them.
        handleIntent(getIntent());

        initialized = true;
        // The view model is created after handleIntent and is used only when the logout dialog is
        // built.
        logoutViewModel = new ViewModelProvider(this).get(MFALogoutViewModel.class);

        // implementation for Edge to Edge
        super.edgeToEdgeImplementation(findViewById(R.id.velritec_verify_main_view));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // The Activity keeps each dialog it creates until removeDialog is called, so the handlers
        // below remove their dialog to make the next show rebuild it with current data.
        Dialog dialog = null;

        switch (id) {
            case 1:
                // called on error
                dialog = new MessageDialog(this, new String[] { getString(R.string.error_drug_info, this.errorMessage) });
                dialog.setCancelable(false);
                ((MessageDialog) dialog).setCloseButtonText(R.string.close_button);
                ((MessageDialog) dialog).setCloseListener(new MessageDialog.ClickCallback() {
                    @Override
                    public void onClick() {
                        removeDialog(1);
                    }
                });
                ((MessageDialog) dialog).showPositiveButton(new MessageDialog.ClickCallback() {
                    @Override
                    public void onClick() {
                        removeDialog(1);
                        // Removes the item at the stored index, then rebuilds the list, the
                        // delivery option, the summary and the totals, because the price and the
                        // allowed options depend on the items.
                        VelriTecOrderHolder.getOrder().removeItem(errorCode);
                        setDrugAdapter();
                        selectDeliveryOption();
                        updateSummaryText();
                        updateTotals();
                    }
                }, R.string.button_remove);
                break;
            case 2:
                // called on error when only one item in the list
                dialog = new MessageDialog(this, new String[] { getString(R.string.error_drug_info_end, this.errorMessage) });
                dialog.setCancelable(false);
                ((MessageDialog) dialog).setCloseButtonText(R.string.close_button);
                ((MessageDialog) dialog).setCloseListener(new MessageDialog.ClickCallback() {
                    @Override
                    public void onClick() {
                        removeDialog(2);
                    }
                });
                ((MessageDialog) dialog).showPositiveButton(new MessageDialog.ClickCallback() {
                    @Override
                    public void onClick() {
                        // Dialog 2 only appears with a single item left, so its remove button
                        // leaves the flow instead of emptying the order.
                        abandonAndExit();
                    }
                }, R.string.button_remove);
                break;
            case 5:
                dialog = new VelriTecEditPaymentMethodDialog(this, paymentList, selectedPayment);
                break;
            case 3:
                dialog = new ShippingAddressDialog(this, addressList, selectedAddress, allowEdit);
                break;
            case 4:
                dialog = new ShippingMethodDialog(this, optionList, selectedOption);
                break;
            case 6:
                dialog = new MessageDialog(this, new String[] { getString(R.string.error_address_edit) });
                dialog.setCancelable(false);
                ((MessageDialog) dialog).setCloseButtonText(R.string.close_button);
                ((MessageDialog) dialog).setCloseListener(new MessageDialog.ClickCallback() {
                    @Override
                    public void onClick() {
                        removeDialog(6);
                    }
                });
                ((MessageDialog) dialog).showPositiveButton(new MessageDialog.ClickCallback() {
                    @Override
                    public void onClick() {
                        // Also closes the address dialog that was behind this error.
                        removeDialog(6);
                        removeDialog(3);
                    }
                }, R.string.button_remove);
                break;
            case 7:
                dialog = new MessageDialog(this, new String[] { getString(R.string.error_address_edit) });
                dialog.setCancelable(false);
                ((MessageDialog) dialog).setCloseButtonText(R.string.close_button);
                ((MessageDialog) dialog).setCloseListener(new MessageDialog.ClickCallback() {
                    @Override
                    public void onClick() {
                        removeDialog(7);
                    }
                });
                ((MessageDialog) dialog).showPositiveButton(new MessageDialog.ClickCallback() {
                    @Override
                    public void onClick() {
                        // Also closes the payment dialog that was behind this error.
                        removeDialog(7);
                        removeDialog(5);
                    }
                }, R.string.button_remove);
                break;
            case R.id.dialog_logout_failure:
                // logout dialog; the logout task starts as soon as the dialog is created
                dialog = new MessageDialog(this, new int[] { R.string.message_logout });
                dialog.setCancelable(true);
                ((MessageDialog) dialog).setCloseButtonText(R.string.logout_button);

                // Uses the thread-pool executor so that the logout runs alongside any other
                // AsyncTask instead of queuing behind it.
                logoutTask = new LogoutTask(this, true, initialized, logoutViewModel);
                logoutTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);

                ((MessageDialog) dialog).setCloseListener(new MessageDialog.ClickCallback() {
                    @Override
                    public void onClick() {
                    }
                });
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBackPressed() {
        // Back does the same as the cancel button and shows dialog 4365.
        showDialog(4365);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View clickView) {

        switch (clickView.getId()) {
            case R.id.shipping_action:
                showDialog(3);
                break;
            case R.id.payment_action:
                showDialog(5);
                break;
            case R.id.select_option:
                showDialog(4);
                break;
            case R.id.select_payment_option:
                showDialog(1043);
                break;
            case R.id.submit_btn:
                // The completion is tracked before submitRefill runs its local expiry check, so it
                // is recorded even when the card is rejected.
                trackCompletion();
                submitRefill();
                break;
            case R.id.scanning_prompt:
                startManualRefill(false);
                break;
            case R.id.input_prompt:
                startManualRefill(true);
                break;
            case R.id.btnCancel:
                showDialog(4365);
                break;
            default:
                super.onClick(clickView);
                break;
        }
    }

    @Override
    protected void onPause() {
        // Paired with onResume, so the session handler is registered only while this screen is in
        // the foreground.
        super.onPause();
        // unregister from the session manager
        sessionManager.removeHandler(sessionListener);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // register to the session manager
        sessionManager.addHandler(sessionListener);

    }

}
