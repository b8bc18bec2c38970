/*
 * Runs a refill checkout summary screen through a CheckoutViewModel taken from the host activity:
 * it loads prescription refills, addresses, payment cards and delivery options, shows the main
 * refill beside the other refills, and submits the order. onCreate starts either a direct checkout
 * fetch or a lookup, and the observers registered in observeViewModel chain the steps. A scan
 * result whose status field is "0000" calls fetchStoreList, the store list calls fetchCheckout,
 * the checkout result picks the main refill and calls fetchCart, and the cart result binds an
 * address and card and calls placePreOrder. A successful delivery date-range result stores the
 * pricing config and runs validateRefill, which either shows a blocking error or records the
 * review-order event. Checkbox taps feed selected offers back into the order summary, and the
 * continue button validates the summary before fetchQuote, whose result opens the confirmation
 * screen.
 */
package app.velritec;

import com.dortevia.dortevia.nativeeasyrefill.model.Address;
import app.pharmacy.CheckoutOrder;
import com.dortevia.dortevia.nativeeasyrefill.model.DeliveryGetDateRangeResponse;
import com.dortevia.dortevia.nativeeasyrefill.model.ElectronicPaymentAccount;
import app.pharmacy.PlaceOrderResult;
import app.pharmacy.PrescriptionInfo2;
import com.dortevia.dortevia.nativeeasyrefill.model.Refill;
import com.dortevia.dortevia.nativeeasyrefill.model.RefillDataMap;
import com.dortevia.dortevia.nativeeasyrefill.model.ShippingAndPayment;
import com.dortevia.dortevia.nativeeasyrefill.model.ShippingMethod;
import com.dortevia.dortevia.nativeeasyrefill.model.ShippingResponse;
import app.pharmacy.StatusHeader;
import app.pharmacy.requests.ResponseWrapper;

import app.dorlalio.VelriTecFragment;
import com.dortevia.dortevia.nativeeasyrefill.view.dialog.NativeVelriTecEditDeliverByDialog;

import analytics.AnalyticsEvent;
import analytics.AnalyticsTag;
import analytics.CvsAnalyticsKey;
import app.analytics2.AnalyticsTracker;

import app.dornevio.fonts.FontLoader;
import ui.checkout.CheckoutViewModel;
import app.support.AddressPatterns;
import app.support.AddressValidator;
import app.ui.common.AlertDialogBuilder;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.PreferenceKey;
import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.core.SessionManager;
import com.dortevia.dortevia.core.UserProfileStore;
import com.dortevia.dortevia.nativeeasyrefill.view.VelriTecActivity;
import com.dortevia.dortevia.ui.dornevio.EvnoRoProgressDialogView;
import com.dortevia.dortevia.util.ViewInfo;
import com.dortevia.dortevia.views.CVSHelveticaTextView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Must be created through newInstance, because onCreate reads the list_rx argument without
 * checking that arguments exist. The view model belongs to the host activity, so selected offers,
 * the search keyword, the chosen address and the card outlive this fragment. They persist while it
 * is swapped for the address, payment or deliver-by screens and then brought back.
 */
public class VelriTecSummaryFragment extends Fragment {

    private CheckoutViewModel viewModel;

    private CheckBox selectAllCheckBox;
    private TextView expiryDateText;

    private TextView drugNameText;
    private TextView drugDetailsText;
    private TextView refillsRemainingText;
    private TextView priceText;

    private TextView pharmacyNameText;
    private TextView shippingAddressText;
    private TextView shippingPhoneText;
    private TextView fillDateText;
    private TextView fillDateLabel;
    private TextView statusText;
    private TextView totalPriceText;
    private TextView itemPriceText;

    private TextView placeOrderButton;
    /**
     * Shown and hidden only by the getProgressState observer; it is assigned in onCreateView,
     * which runs before any observer registered with this fragment as lifecycle owner can deliver.
     */
    EvnoRoProgressDialogView progressDialogView;
    private LinearLayout shippingSection;

    private View warningView;
    private View rootView;
    private SessionManager userSession;
    /**
     * Holds the confirmation screen created after a successful place-order response so it can be
     * handed to the activity's replaceFragment.
     */
    private OrderConfirmationFragment resultFragment;

    private SummaryListener listener;

    /**
     * Sent as the class_name custom key to Crashlytics when the add-to-cart or remove-from-cart
     * tracking throws.
     */
    private final String className = this.getClass().getSimpleName();
    /**
     * Holds ViewInfo entries and stays null until the first validateSummaryFields call, which
     * creates or clears it; buildErrorMessages reads it and treats null or empty as no field
     * errors.
     */
    private List errorInfos;
    /**
     * Set to true when the user unchecks the main refill's checkbox; while true,
     * populateRefillList stops re-adding the order summary's refill to the selected offers, so the
     * user's removal sticks across list rebuilds.
     */
    private boolean autoSelectEnabled = false;
    /**
     * Copied from the list_rx argument; true skips the lookup and the store-list step and goes
     * straight to fetchCheckout.
     */
    private boolean listRx = false;

    /**
     * Lives on the fragment rather than the view, so when onCreateView builds a new view the
     * refill list reopens in the state the user last left it.
     */
    boolean isShippingExpanded = false;

    public interface SummaryListener {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws if the fragment was not created with arguments, which is why newInstance is the
        // required constructor path.
        listRx = getArguments().getBoolean("list_rx", false);
        viewModel = new ViewModelProvider(Objects.requireNonNull(getActivity()))
                .get(CheckoutViewModel.class);
        observeViewModel();

        // An empty member id or a missing or empty stored username both fall back to the fixed
        // guest session id below.
        String memberId = UserProfileStore.getInstance().getPrimaryMemberId();

        String userSessionId = PreferencesHelper.getInstance().getValue(PreferenceKey.CURRENT_USERNAME);

        if (memberId.isEmpty() || userSessionId == null || userSessionId.isEmpty()) {
            userSessionId = "guest@mail.example";
        }

        // The session id and scan start time are stored before any fetch begins, so every later
        // request and event made through the view model can read them.
        viewModel.setSessionId(userSessionId);
        viewModel.setScanStartedAt(System.currentTimeMillis());

        // Direct path: builds a plan object from the stored profile and fetches checkout at once.
        // The plan's zip code gets the primary member id and its quantity gets the stored first
        // name parsed as an integer, or 0 when empty. The device id gets the group id passed
        // through formatUsDate, which returns its input unchanged when it is not in yyyy-MM-dd
        // form.
        if (listRx) {
            viewModel.setProgressState(true);

            PrescriptionInfo2 tempItem = new PrescriptionInfo2();
            tempItem.setZipCode(memberId);
            tempItem.setQuantity(!TextUtils.isEmpty(UserProfileStore.getInstance().getFirstName()) ? Integer.valueOf(UserProfileStore.getInstance().getFirstName()) : 0);
            viewModel.setDeviceId(formatUsDate(UserProfileStore.getInstance().getGroupId().toString()));
            viewModel.setSelectedPlan(tempItem);
            // The user token reuses the zip code set two lines above, so it equals the primary
            // member id.
            viewModel.setUserToken(tempItem.getZipCode());
            viewModel.fetchCheckout();
        } else {
            // The lookup's outcome reaches the observers registered by observeViewModel at the top
            // of onCreate.
            viewModel.startLookup();
        }
        // The shared lists are emptied synchronously, before any fetch result can arrive, so
        // offers and refills left from an earlier visit cannot show up in this one; the checkout
        // observer clears them again when its data lands.
        viewModel.getCartOffers().clear();
        viewModel.getOrderSummary().getRefills().clear();
    }

    /**
     * Opens the deliver-by editing screen only once the cart result has stored shipping methods
     * (recent items) and a delivery date-range result has stored a pricing config. Until then a
     * tap only shows a toast. checkShippingAndPayment detaches this listener and the cart observer
     * reattaches it.
     */
    OnClickListener placeOrderClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (viewModel.getRecentItems() != null &&
                    viewModel.getRecentItems().size() > 0 &&
                    viewModel.getPricingConfig() != null) {
                Fragment reviewFragment = NativeVelriTecEditDeliverByDialog.newInstance();
                ((VelriTecActivity) getActivity()).replaceFragment(reviewFragment);
                trackEditDeliverBy();
            } else {
                Toast.makeText((VelriTecActivity)getActivity(),"Please select a shipping address",Toast.LENGTH_SHORT).show();
            }

        }
    };

    /**
     * Checks the order summary's main refill in a fixed order, and the first match wins. The
     * blocking errors are: too soon (023), order in progress (022), no refills left while
     * refillable (047), and not requestable and not refillable while in process or with no next
     * fill date (A022). The last two are an expired prescription that is not requestable, or one
     * expired over 180 days (026). These seven tests are the same ones isRefillable applies to
     * refills in the list.
     */
    private void validateRefill() {
        if (viewModel.getOrderSummary().getRefill().isTooSoonToRefill()) {
            // Error 023 is the one whose message is formatted with the refill's next fill date
            // inside showError.
            showError("N/A", "023", "LeanVelriTec_TooSoonToRefill", getString(R.string.largeText), "");
        } else if (viewModel.getOrderSummary().getRefill().isOrderInProgress()) {
            showError("N/A", "022", "LeanVelriTec_OrderInProgress", "", "");
        }else if (viewModel.getOrderSummary().getRefill().getRefillsLeft() == 0 && viewModel.getOrderSummary().getRefill().isRefillable()) {
            showError("N/A", "047", "LeanVelriTec_ZeroRefillNotRenewable", getString(R.string.zeroRefillText), "");
        }  else if (!viewModel.getOrderSummary().getRefill().isRequestable() && !viewModel.getOrderSummary().getRefill().isRefillable() && viewModel.getOrderSummary().getRefill().isRefillStatusInProcess()) {
            showError("N/A", "A022", "LeanVelriTec_OrderInProgress", "", "");
        } else if (!viewModel.getOrderSummary().getRefill().isRequestable() && !viewModel.getOrderSummary().getRefill().isRefillable() && viewModel.getOrderSummary().getRefill().getNextFillDate() == null) {
            showError("N/A", "A022", "LeanVelriTec_OrderInProgress", "", "");
        }else if (viewModel.getOrderSummary().getRefill().getExpirationDate().compareTo(new Date()) < 0 && !viewModel.getOrderSummary().getRefill().isRequestable()) {
            showError("N/A", "026", "LeanVelriTec_ExpiredPrescription", getString(R.string.zeroRefillText), "");
        } else if (viewModel.getOrderSummary().getRefill().getExpirationDate().compareTo(new Date()) < 0 && TimeUnit.DAYS.convert((new Date().getTime() - viewModel.getOrderSummary().getRefill().getExpirationDate().getTime()), TimeUnit.MILLISECONDS) > 180L) {
            showError("N/A", "026", "LeanVelriTec_ExpiredPrescription", getString(R.string.zeroRefillText), "");
        } else if ((viewModel.getOrderSummary().getRefill().isRequestable() && viewModel.getOrderSummary().getRefill().getExpirationDate().compareTo(new Date()) < 0 && TimeUnit.DAYS.convert((new Date().getTime() - viewModel.getOrderSummary().getRefill().getExpirationDate().getTime()), TimeUnit.MILLISECONDS) > 0)
                || (viewModel.getOrderSummary().getRefill().getRefillsLeft() <= 0)) {
            warningView.setVisibility(View.VISIBLE);
            viewModel.setProgressState(false);
            trackReviewOrder();
            // Export name "0000", report title and the timestamp are stored just before the
            // activity's review-order event; showError writes the same three fields with error
            // values before the same call.
            viewModel.setExportName("0000");
            viewModel.setReportTitle("Successful");
            viewModel.setDurationMillis(System.currentTimeMillis());
            // requireNonNull throws when the fragment is no longer attached; the exception is
            // caught and logged so the review-order path still finishes its remaining steps.
            try {
                ((VelriTecActivity) (Objects.requireNonNull(getActivity()))).sendLoadReviewOrderEvent();
            } catch (Exception e) {
                Log.e("VelriTecSummary", "VelriTecSummary Exception", e);
            }
            // With no payment account on the order summary, the flow jumps to the edit screen with
            // argument 2, the same argument the payment row click uses.
            if(viewModel.getOrderSummary()!=null && viewModel.getOrderSummary().getPaymentAccount()==null){
                VelriTecFragment easyFragment = VelriTecFragment.newInstance(getActivity(), 2,userSession.isSessionValid());
                ((VelriTecActivity) getActivity()).replaceFragment(easyFragment);
            }
        }
        else {
            // Same steps as the warning branch above, minus showing the warning banner.
            viewModel.setProgressState(false);
            trackReviewOrder();
            viewModel.setExportName("0000");
            viewModel.setReportTitle("Successful");
            viewModel.setDurationMillis(System.currentTimeMillis());
            try {
                ((VelriTecActivity) (Objects.requireNonNull(getActivity()))).sendLoadReviewOrderEvent();
            } catch (Exception e) {
                Log.e("VelriTecSummary", "VelriTecSummary Exception", e);
            }
            if(viewModel.getOrderSummary()!=null && viewModel.getOrderSummary().getPaymentAccount()==null){
                VelriTecFragment easyFragment = VelriTecFragment.newInstance(getActivity(), 2,userSession.isSessionValid());
                ((VelriTecActivity) getActivity()).replaceFragment(easyFragment);
            }
        }
    }

    /**
     * Listens on the main refill's checkbox, whose tag bindOrderDetail sets to the order summary's
     * refill. Checking adds that refill to the selected offers and clears autoSelectEnabled.
     * Unchecking removes it and sets the flag, so populateRefillList will not re-add it. The
     * summary's refills are then replaced by the selection and recomputed before express mode is
     * re-evaluated.
     */
    private CheckBox.OnCheckedChangeListener offerListener = new CheckBox.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            Refill tag = (Refill) selectAllCheckBox.getTag();

            if (b) {
                viewModel.addSelectedOffer(tag);
                trackAddToCart(tag);
                autoSelectEnabled = false;
            } else {
                viewModel.removeSelectedOffer(tag);
                trackRemoveFromCart(tag);
                autoSelectEnabled = true;
            }
            viewModel.getOrderSummary().setRefills(viewModel.getSelectedOffers());
            viewModel.refreshSummary();
            updateSelectionState();
        }
    };

    /**
     * Express mode turns on when at least one selected refill's drug is a cold pack, and is
     * otherwise off. For a cold-pack selection, a value matched by AddressPatterns.isPoBox shows
     * the PO Box error and leaves express mode and type config untouched. That value comes from
     * the order summary's getPatientId. Every other case hides the error layout and reapplies the
     * type config.
     */
    private void updateSelectionState() {
        boolean isExpress = false;

        for (Refill temp : viewModel.getSelectedOffers()) {
            if (temp.getDrug().isColdPack()) {
                isExpress = true;
            }
        }

        if (isExpress) {
            if (AddressPatterns.isPoBox(viewModel.getOrderSummary().getPatientId())) {
                showColdPackAddressError();
            } else {
                rootView.findViewById(R.id.error_layout).setVisibility(View.GONE);
                viewModel.setExpressMode(true);
                viewModel.applyTypeConfig();
            }
        } else {
            rootView.findViewById(R.id.error_layout).setVisibility(View.GONE);
            viewModel.setExpressMode(false);
            viewModel.applyTypeConfig();
        }
    }

    /**
     * Returns false for null and for any refill that trips one of the seven blocking checks in
     * validateRefill, in the same order. The checkout observer uses it when no search keyword is
     * set: the first refillable refill becomes the main one, and the rest go to the cart offers.
     */
    private boolean isRefillable(Refill refill) {
        if (refill == null) {
            return false;
        }
        if (refill.isTooSoonToRefill()) {
            return false;
        } else if (refill.isOrderInProgress()) {
            return false;
        }
        else if (refill.getRefillsLeft() == 0 && refill.isRefillable()) {
            return false;
        }else if (!refill.isRequestable() && !refill.isRefillable() && refill.isRefillStatusInProcess()) {
            return false;
        } else if (!refill.isRequestable() && !refill.isRefillable() && refill.getNextFillDate() == null) {
            return false;
        }else if (refill.getExpirationDate().compareTo(new Date()) < 0 && !refill.isRequestable()) {
            return false;
        } else if (refill.getExpirationDate().compareTo(new Date()) < 0 && TimeUnit.DAYS.convert((new Date().getTime() - refill.getExpirationDate().getTime()), TimeUnit.MILLISECONDS) > 180L) {
            return false;
        }
        return true;
    }

    /**
     * Parses yyyy-MM-dd and reformats as abbreviated month, a period, and two-digit day;
     * unparsable or null input is swallowed and yields an empty string.
     */
    private String formatShortDate(String date) {
        try {
            SimpleDateFormat sdfSource = new SimpleDateFormat("yyyy-MM-dd");
            Date mDate = sdfSource.parse(date);
            SimpleDateFormat sdf = new SimpleDateFormat("MMM. dd");
            return sdf.format(mDate);
        } catch (Exception e) {
        }

        return "";
    }

    /**
     * Converts yyyy-MM-dd to MM/dd/yyyy; unlike the other two formatters it returns the input
     * unchanged when parsing fails, so a value already in another form still displays.
     */
    private String formatUsDate(String date) {
        try {
            SimpleDateFormat sdfSource = new SimpleDateFormat("yyyy-MM-dd");
            Date mDate = sdfSource.parse(date);
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
            return sdf.format(mDate);
        } catch (Exception e) {
        }

        return date;
    }

    /**
     * Formats as abbreviated month, two-digit day and four-digit year for the too-soon (023)
     * message; a null date makes format throw, which is caught and turned into an empty string.
     */
    private String formatLongDate(Date date) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
            return sdf.format(date);
        } catch (Exception e) {
        }

        return "";
    }

    /**
     * Inflates one row for a cart offer. It wires the name tap and the checkbox to the view
     * model's selected offers, masks the drug name for guests, and adds a plus/minus toggle for
     * the details area. The row is returned unattached; populateRefillList decides which container
     * receives it.
     */
    private View createRefillView(LayoutInflater layoutInflater, Refill refill) {
        View view = layoutInflater.inflate(R.layout.row_refill, null);

        final ImageView expandIcon = (ImageView) view.findViewById(R.id.expand_icon);
        final LinearLayout detailsLayout = (LinearLayout) view.findViewById(R.id.refillDetails);
        final CVSHelveticaTextView nameText = (CVSHelveticaTextView) view.findViewById(R.id.nameText);
        final CVSHelveticaTextView rxText = (CVSHelveticaTextView) view.findViewById(R.id.rxTextId);
        final CVSHelveticaTextView qtyText = (CVSHelveticaTextView) view.findViewById(R.id.qtyText);
        final CVSHelveticaTextView priceText = (CVSHelveticaTextView) view.findViewById(R.id.priceText);

        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.refillCheckbox);
        final CVSHelveticaTextView detailText = (CVSHelveticaTextView) view.findViewById(R.id.detailText);

        // The listener is cleared before setChecked so restoring the saved selection does not fire
        // add-to-cart tracking or refresh the summary while the row is still being built.
        checkBox.setTag(refill);
        checkBox.setOnCheckedChangeListener(null);

        if (this.viewModel.getSelectedOffers().contains(refill)) {
            checkBox.setChecked(true);
        }

        // Fills the qtyText resource pattern with the dispensed quantity and the days supply, the
        // latter converted to a string first.
        qtyText.setText(String.format(this.getString(R.string.qtyText), refill.getDispensedQuantitiy(), String.valueOf(refill.getDaysSupplyQuantity())));
        rxText.setText(refill.getDisplayRxNumber());

        if (userSession.isSessionValid()) {
            nameText.setText(refill.getDrug().getDrugName());
        } else {
            // Guests only see the first three characters of the drug name
            nameText.setText(refill.getDrug().getDrugName().replaceAll("(?<=...).", "*"));
        }

        // Tapping the name updates the selection and tracking first, then calls setChecked.
        // Because isPressed is false for that programmatic change, the checkbox listener only
        // re-syncs the box to the already-updated selection before refreshing the summary.
        nameText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Refill tag = (Refill) checkBox.getTag();
                if (checkBox.isChecked()) {
                    viewModel.removeSelectedOffer(tag);
                    trackRemoveFromCart(tag);
                    checkBox.setChecked(false);
                } else {
                    viewModel.addSelectedOffer(tag);
                    trackAddToCart(tag);
                    checkBox.setChecked(true);
                }
            }
        });

        detailText.setText(refill.getDrug().getDrugStrength() + " " + refill.getDrug().getDrugForm());

        // An externally adjudicated status of "1" hides every price as N/A. Otherwise an inactive
        // refill shows its estimated cost, for example 12.5 becoming "12.50" and then "$12.50",
        // and an active one shows N/A.
        if (PreferencesHelper.getInstance().getExternallyAdjudicatedStatus().equalsIgnoreCase("1")) {
            priceText.setText("N/A");
        } else {
            priceText.setText(!(refill.isActive())?formatPrice(String.format("%.2f", refill.getEstimatedCost())):"N/A");
        }
        // The tag string records the toggle state so the click handler knows whether to expand or
        // collapse; rows always start collapsed.
        expandIcon.setTag("collapsed");
        expandIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getTag().toString().equalsIgnoreCase("collapsed")) {
                    detailsLayout.setVisibility(View.VISIBLE);
                    expandIcon.setImageResource(R.drawable.minus_icon);
                    view.setTag("expanded");
                } else {
                    detailsLayout.setVisibility(View.GONE);
                    expandIcon.setImageResource(R.drawable.plus_circle);
                    view.setTag("collapsed");
                }
            }
        });
        // Only a real finger tap (isPressed) changes the selection and fires tracking. A
        // programmatic setChecked instead forces the box back to whatever the selected offers
        // contain. Either way the summary's refills are replaced, recomputed, and express mode
        // re-evaluated.
        checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Refill tag = (Refill) checkBox.getTag();
                if (compoundButton.isPressed()) {
                    if (b) {
                        viewModel.addSelectedOffer(tag);
                        trackAddToCart(tag);
                    } else {
                        viewModel.removeSelectedOffer(tag);
                        trackRemoveFromCart(tag);
                    }
                } else {
                    // Calling setChecked with the state the box already has does not fire this
                    // listener again, so this re-sync cannot loop.
                    if (viewModel.getSelectedOffers().contains(tag)) {
                        checkBox.setChecked(true);
                    } else {
                        checkBox.setChecked(false);
                    }
                }
                viewModel.getOrderSummary().setRefills(viewModel.getSelectedOffers());
                viewModel.refreshSummary();
                updateSelectionState();
            }
        });

        return view;
    }
    /**
     * Matches the shipping method description case-insensitively: "BEST METHOD" and "2 DAY
     * DELIVERY" get their own labels, and any other description gets the overnight label.
     */
    private String getShippingMethodLabel(String label) {
        String retVal = "";

        if (label.equalsIgnoreCase("BEST METHOD")) {
            retVal = getString(R.string.dueDate);
        } else if (label.equalsIgnoreCase("2 DAY DELIVERY")) {
            retVal = getString(R.string.label2Day);
        } else {
            retVal = getString(R.string.ovrNght);
        }

        return retVal;
    }

    /**
     * Reached when the cart offers no usable address. Guests get error 030 in express mode and
     * NoAddress otherwise. Signed-in users get a disabled place-order button, which is detached
     * and greyed until the cart observer reattaches it once an address is chosen, followed by the
     * normal refill validation.
     */
    private void checkShippingAndPayment() {
        if (!(userSession.isSessionValid())) {
            if (viewModel.getExpressMode()) {
                showError("getShippingAndPayment", "030", "", "", "");
            } else {
                showError("getShippingAndPayment", "NoAddress", "", "", "");
            }
        } else {
            placeOrderButton.setOnClickListener(null);
            placeOrderButton.setTextColor(getResources().getColor(R.color.button_grey));
            validateRefill();
        }
    }

    /**
     * Rebuilds the rows for the cart offers into four containers. Due refills fill the main list
     * up to 7 and not-due refills up to 3, and the rest go into overflow layouts revealed by their
     * "show more" buttons. It runs at the end of onCreateView and again after every checkout
     * result.
     */
    private void populateRefillList() {
        final LinearLayout refillLayout = (LinearLayout) rootView.findViewById(R.id.refillLayout);
        final LinearLayout dueRefills = (LinearLayout) rootView.findViewById(R.id.dueRefills);
        final LinearLayout notDueRefills = (LinearLayout) rootView.findViewById(R.id.notDueRefills);

        final LinearLayout dueRefillsOverFlow = (LinearLayout) rootView.findViewById(R.id.dueRefillsOverFlow);
        final LinearLayout notDueRefillsOverFlow = (LinearLayout) rootView.findViewById(R.id.notDueRefillsOverFlow);

        final CVSHelveticaTextView dueRefillsBtn = (CVSHelveticaTextView) rootView.findViewById(R.id.dueRefillsBtn);
        final CVSHelveticaTextView notDueRefillsBtn = (CVSHelveticaTextView) rootView.findViewById(R.id.notDueRefillsBtn);

        final CVSHelveticaTextView dueLabel = rootView.findViewById(R.id.dueLabel);
        final CVSHelveticaTextView notDueTopMessage = rootView.findViewById(R.id.notDueTopMessage);
        final CVSHelveticaTextView notDueLabel = rootView.findViewById(R.id.notDueLabel);
        final CVSHelveticaTextView errorMessage = rootView.findViewById(R.id.noRefillDue);
        final RelativeLayout headerLayout = rootView.findViewById(R.id.refillsHeader);

        // Each "show more" button reveals its overflow container and hides itself, so it can be
        // used only once per view.
        dueRefillsBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dueRefillsOverFlow.setVisibility(View.VISIBLE);
                dueRefillsBtn.setVisibility(View.GONE);
            }
        });

        notDueRefillsBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                notDueRefillsOverFlow.setVisibility(View.VISIBLE);
                notDueRefillsBtn.setVisibility(View.GONE);
            }
        });
        // Unless the user has unchecked it, the order summary's main refill is put back into the
        // selected offers, without duplicating it, so it stays selected after every rebuild.
        if (!(autoSelectEnabled) && viewModel.getOrderSummary().getRefill() != null) {
            if (!viewModel.getSelectedOffers().contains(viewModel.getOrderSummary().getRefill())) {
                viewModel.addSelectedOffer(viewModel.getOrderSummary().getRefill());
            }
        }
        viewModel.getOrderSummary().setRefills(viewModel.getSelectedOffers());
        // The inflater comes from the application context, and getActivity() must be non-null
        // here, which holds while the fragment is attached.
        LayoutInflater inflater = (LayoutInflater) getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        List<Refill> offers = viewModel.getCartOffers();
        if (offers.size() > 0) {
            headerLayout.setVisibility(View.VISIBLE);
            errorMessage.setVisibility(View.GONE);

            int dueCount = 0;
            int notDueCount = 0;
            for (Refill refill : offers) {
                View refillView = createRefillView(inflater, refill);

                // Example: 10 due offers give 7 rows in dueRefills and 3 in dueRefillsOverFlow,
                // and the due button becomes visible; 2 not-due offers both land in notDueRefills
                // and no not-due button appears.
                if (isRefillNotDue(refill)) {
                    if (++notDueCount <= 3) {
                        notDueRefills.addView(refillView);
                    } else {
                        notDueRefillsOverFlow.addView(refillView);
                    }
                } else {
                    if (++dueCount <= 7) {
                        dueRefills.addView(refillView);
                    } else {
                        dueRefillsOverFlow.addView(refillView);
                    }
                }
            }
            // An empty group shows its "none" label instead of rows; for the not-due group the top
            // message is also hidden.
            if (dueCount == 0) {
                dueLabel.setVisibility(View.VISIBLE);
            } else if (dueCount > 7) {
                dueRefillsBtn.setVisibility(View.VISIBLE);
            }
            if (notDueCount == 0) {
                notDueTopMessage.setVisibility(View.GONE);
                notDueLabel.setVisibility(View.VISIBLE);
            } else if (notDueCount > 3) {
                notDueRefillsBtn.setVisibility(View.VISIBLE);
            }
        } else {
            // With no cart offers at all the header that expands the list is hidden and the
            // no-refill-due message is shown in its place.
            headerLayout.setVisibility(View.GONE);
            errorMessage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A refill counts as not due when it has no refills left, or when it is requestable, already
     * expired, and AddressValidator.daysSince returns a positive count for its expiration date.
     * This matches the condition that shows the warning banner in validateRefill.
     */
    private boolean isRefillNotDue(Refill refill) {
        Date tempCurrentDate = new Date(System.currentTimeMillis());
        return (refill.isRequestable() && refill.getExpirationDate().compareTo(tempCurrentDate) < 0 && AddressValidator.daysSince(refill.getExpirationDate()) > 0) || (refill.getRefillsLeft() <= 0);
    }

    /**
     * Must run before the first bindOrderDetail call, since that method writes into every field
     * set here. The field priceText is bound to the quantity id and itemPriceText to the priceText
     * id.
     */
    private void bindViews() {
        expiryDateText = (TextView) rootView.findViewById(R.id.expiryDate);

        drugNameText = (TextView) rootView.findViewById(R.id.drugNameText);
        drugDetailsText = (TextView) rootView.findViewById(R.id.drugDetailsText);
        refillsRemainingText = (TextView) rootView.findViewById(R.id.refillsText);
        priceText = (TextView) rootView.findViewById(R.id.quantity);

        pharmacyNameText = (TextView) rootView.findViewById(R.id.pharmacyName);
        shippingAddressText = (TextView) rootView.findViewById(R.id.shippingAddress);
        shippingPhoneText = (TextView) rootView.findViewById(R.id.shippingPhone);

        fillDateText = (TextView) rootView.findViewById(R.id.fillDate);
        fillDateLabel = (TextView) rootView.findViewById(R.id.fillText);
        statusText = (TextView) rootView.findViewById(R.id.shippingStatus);
        totalPriceText = (TextView) rootView.findViewById(R.id.total);
        selectAllCheckBox = (CheckBox) rootView.findViewById(R.id.selectAllCheckbox);
        itemPriceText = (TextView) rootView.findViewById(R.id.priceText);
        shippingSection = (LinearLayout) rootView.findViewById(R.id.shippingSection);
    }

    /**
     * The only way to supply the list_rx argument that onCreate reads.
     */
    public static VelriTecSummaryFragment newInstance(boolean listRx) {
        Bundle args = new Bundle();
        VelriTecSummaryFragment fragment = new VelriTecSummaryFragment();
        args.putBoolean("list_rx", listRx);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called by the order-summary LiveData observer set in onCreateView and writes the summary
     * into the header views. It uses the CheckoutOrder getters as they stand: the order number as
     * a yyyy-MM-dd fill date, the cardholder name as the expiry date, and the payment method as
     * the drug name.
     */
    private void bindOrderDetail(CheckoutOrder orderSummary) {

        // This local session shadows the field and is read fresh from the application class on
        // every bind.
        SessionManager userSession = ((DorteviaApp) (getActivity().getApplication())).getSessionManager();

        String dateString = "";

        // With a value, the fill date is shown through formatShortDate with its label; with null
        // or empty, the label is hidden and the to-be-determined text shown.
        if (orderSummary.getOrderNumber() != null && !(orderSummary.getOrderNumber().isEmpty())) {
            dateString = formatShortDate(orderSummary.getOrderNumber());
            fillDateText.setText(dateString);
            fillDateLabel.setVisibility(View.VISIBLE);
        } else {
            fillDateLabel.setVisibility(View.GONE);
            fillDateText.setText(getString(R.string.tbd));
        }

        if (orderSummary.getShippingOption() != null) {
            // Example: description "2 DAY DELIVERY" with an additional cost of "5" shows the
            // two-day label followed by " - $5.00".
            dateString = getShippingMethodLabel(orderSummary.getShippingOption().getDescription()) + " - " + formatPrice(orderSummary.getAdditionalCost());
            statusText.setText(dateString);
        }

        expiryDateText.setText(String.format(getString(R.string.expiryText), formatUsDate(orderSummary.getCardholderName())));

        if (userSession != null && userSession.isSessionValid()) {
            if (orderSummary.getBillingState() != null && !(orderSummary.getBillingState().isEmpty())) {
                pharmacyNameText.setText(orderSummary.getBillingState());
            } else {
                pharmacyNameText.setText(getString(R.string.drug_store_label));
            }
        } else {
            if (orderSummary.getShippingAddress() != null) {
                pharmacyNameText.setText(orderSummary.getShippingAddress().getObfuscatedAddress());
            }
        }

        String drugName = orderSummary.getPaymentMethod();
        // Starts with a space so it reads as a continuation of the drug name; a null speed or
        // carrier becomes the literal text null.
        String drugDetails = " " + orderSummary.getShippingSpeed() + " " + orderSummary.getCarrier();

        drugNameText.setText(drugName);
        drugDetailsText.setText(drugDetails);

        // The refills-remaining pattern is filled with the card number getter's value.
        refillsRemainingText.setText(String.format(getString(R.string.refillsText), orderSummary.getCardNumber()));

        if (PreferencesHelper.getInstance().getExternallyAdjudicatedStatus().equalsIgnoreCase("1")) {
            itemPriceText.setText("N/A");
        } else {
            // Same rule as each list row: an active refill shows N/A and an inactive one shows its
            // estimated cost as a dollar amount.
            String tempPrice = (orderSummary.getRefill().isActive())?"N/A":formatPrice(String.format("%.2f", orderSummary.getRefill().getEstimatedCost()));
            itemPriceText.setText(tempPrice);
        }
        if (orderSummary.getBillingCity() != null) {
            // The billing city string is parsed as a double before it fills the quantity pattern,
            // so it must hold a number or parseDouble throws.
            priceText.setText(String.format(this.getString(R.string.qtyText), Double.parseDouble(orderSummary.getBillingCity()), orderSummary.getPromoCode()));
        }
        if (PreferencesHelper.getInstance().getExternallyAdjudicatedStatus().equalsIgnoreCase("1")) {
            totalPriceText.setText("N/A");
        } else {
            // "N/A" is checked before formatPrice because formatPrice parses its input as a
            // number.
            if (orderSummary.getTotalCost().equalsIgnoreCase("N/A")) {
                totalPriceText.setText("N/A");
            } else {
                totalPriceText.setText(formatPrice(orderSummary.getTotalCost()));
            }
        }

        // A zero-cost order hides the payment section. Otherwise it shows the billing address and
        // phone when a payment account exists, or an add-payment prompt without the phone line.
        if (orderSummary.isZeroCost()) {
            shippingSection.setVisibility(View.GONE);
        } else {
            shippingSection.setVisibility(View.VISIBLE);
            if (orderSummary.getPaymentAccount() != null) {
                shippingAddressText.setText(orderSummary.getBillingAddress());
                shippingPhoneText.setVisibility(View.VISIBLE);
                shippingPhoneText.setText(String.format(getString(R.string.phoneText), orderSummary.getBillingName()));
            } else {
                shippingAddressText.setText(getString(R.string.addPayment));
                shippingPhoneText.setVisibility(View.GONE);
            }
        }

        // The main refill travels on the checkbox tag so offerListener knows which refill to add
        // or remove.
        selectAllCheckBox.setTag(orderSummary.getRefill());

        // Tapping the drug name just flips the main checkbox, which then runs offerListener like a
        // direct tap.
        drugNameText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectAllCheckBox.isChecked()) {
                    selectAllCheckBox.setChecked(false);
                } else {
                    selectAllCheckBox.setChecked(true);
                }
            }
        });

        selectAllCheckBox.setOnCheckedChangeListener(offerListener);
    }

    /**
     * Records an add-to-cart action carrying the drug's NDC id, the display Rx number, and "scan"
     * or "manual" depending on getHasDiscount. Any failure is reported to Crashlytics with class
     * and function keys instead of interrupting the selection.
     */
    private void trackAddToCart(Refill refill) {
        try {
            Map data = new HashMap<>();
            data.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(), AnalyticsTag.CVS_ENCRYPTION_TRACK_ACTION_PLACE_ORDER.getTrackingValue());
            data.put(CvsAnalyticsKey.CVS_EVENTS.getAnalyticsName(), AnalyticsTag.CVS_EASY_REFILL_ADD_CART_EVENTS_DETAILS.getTrackingValue());
            data.put(CvsAnalyticsKey.CVS_SC_ADD.getAnalyticsName(), AnalyticsTag.CVS_ONE.getTrackingValue());
            data.put(CvsAnalyticsKey.CVS_PRODUCTS.getAnalyticsName(), String.format(AnalyticsTag.CVS_EASY_REFILL_PRODUCTS_FOR_ADD_TO_CART.getTrackingValue(), refill.getDrug().getNdcId(), refill.getDisplayRxNumber(), viewModel.getHasDiscount() ? "scan" : "manual"));
            AnalyticsTracker.trackAction(AnalyticsEvent.CVS_ACTION_LEAN_REFILL_ADD_TO_CART.getTrackingName(), data, AnalyticsTracker.AnalyticsProvider.ADOBE);
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().setCustomKey("class_name", className);
            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "sendAdobeEventTrackActionForAddtoCart");
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Unlike the cart tracking methods this has no try block, so an exception here propagates into
     * the place-order observer.
     */
    private void trackPlaceOrder() {
        Map data = new HashMap<>();
        data.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(), AnalyticsTag.CVS_ENCRYPTION_TRACK_ACTION_PLACE_ORDER.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_ORDER_SUBMIT.getAnalyticsName(), AnalyticsTag.CVS_ORDER_SUBMIT_EVENT.getTrackingValue());
        AnalyticsTracker.trackAction(AnalyticsEvent.CVS_ACTION_LEAN_REFILL_PLACE_ORDER.getTrackingName(), data, AnalyticsTracker.AnalyticsProvider.ADOBE);
    }

    /**
     * Mirror of trackAddToCart for removal, without the events entry or the scan/manual flag.
     */
    private void trackRemoveFromCart(Refill refill) {
        try {
            Map data = new HashMap<>();
            data.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(), AnalyticsTag.CVS_ENCRYPTION_TRACK_ACTION_PLACE_ORDER.getTrackingValue());
            data.put(CvsAnalyticsKey.CVS_SC_REMOVE.getAnalyticsName(), AnalyticsTag.CVS_ONE.getTrackingValue());
            data.put(CvsAnalyticsKey.CVS_PRODUCTS.getAnalyticsName(), String.format(AnalyticsTag.CVS_EASY_REFILL_PRODUCTS_FOR_REMOVE_FROM_CART.getTrackingValue(), refill.getDrug().getNdcId(), refill.getDisplayRxNumber()));
            AnalyticsTracker.trackAction(AnalyticsEvent.CVS_ACTION_LEAN_REFILL_REMOVE_FROM_CART.getTrackingName(), data, AnalyticsTracker.AnalyticsProvider.ADOBE);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().setCustomKey("class_name", className);
            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "sendAdobeEventTrackActionForRemovefromCart");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Records the page state for the edit-address screen. The environment name is looked up by
     * index from the environment string array. Patient and client ids are added only when the app
     * info enables sensitive data, and login, registration and user-type tags reflect the session.
     * The stored last-visited page is reported as the previous page and then overwritten with this
     * page's name.
     */
    private void trackEditAddress() {
        try {
            Map data = new HashMap<>();
            data.put(CvsAnalyticsKey.CVS_PAGE.getAnalyticsName(), AnalyticsTag.CVS_LEAN_REFILL_EDIT_SEND_ADDRESS.getTrackingValue());
            data.put(CvsAnalyticsKey.CVS_PAGE_CATEGORY.getAnalyticsName(), AnalyticsTag.CVS_EASY_REFILL_PAGE_CATEGORY.getTrackingValue());
            data.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_LEAN_REFILL_EDIT_ADDRESS_DETAIL.getTrackingValue());
            data.put(CvsAnalyticsKey.CVS_PLATFORM.getAnalyticsName(), AnalyticsTag.CVS_PLATFORM.getTrackingValue());
            data.put(CvsAnalyticsKey.CVS_SUBSECTION1.getAnalyticsName(), AnalyticsTag.CVS_LEAN_REFILL_PAGE_SECTION.getTrackingValue());
            String[] env = getResources().getStringArray(R.array.environment);
            // The stored environment position must be a valid index into the environment array;
            // the surrounding catch swallows an out-of-range index and the state is then not sent.
            data.put(CvsAnalyticsKey.CVS_ENVIRONMENT.getAnalyticsName(), env[PreferencesHelper.getInstance().getEnvPosition()]);
            data.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(), AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE_EDIT_OPTION.getTrackingValue());
            data.put(CvsAnalyticsKey.CVS_MCID.getAnalyticsName(), AnalyticsTag.CVS_MID.getTrackingValue());
            data.put(CvsAnalyticsKey.CVS_DEVICE_VERSION.getAnalyticsName(), android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL);

            SessionManager userSession = ((DorteviaApp) (getActivity().getApplication())).getSessionManager();
            DorteviaApp application = (DorteviaApp) DorteviaApp.getAppContext();
            // Signed-in users report the stored patient id and benefit client id when non-empty.
            // Guests report the profile's member id and, when positive, the selected plan's
            // quantity as the client id.
            if (userSession.isSessionValid()) {
                if (application.getAppInfoResponse().isSensitiveDataEnabled()) {
                    if (!PreferencesHelper.getInstance().getPatientId().equalsIgnoreCase("")) {
                        data.put(CvsAnalyticsKey.CVS_PATIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getPatientId());
                    }

                    if (!PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID).equalsIgnoreCase("")) {
                        data.put(CvsAnalyticsKey.CVS_CLIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID));
                    }
                }
                data.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_LOGIN_STATE.getTrackingValue());
                data.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(), AnalyticsTag.CVS_REGISTRATION_STATE.getTrackingValue());
            } else {
                if (application.getAppInfoResponse().isSensitiveDataEnabled()) {
                    data.put(CvsAnalyticsKey.CVS_PATIENT_ID.getAnalyticsName(), viewModel.getProfile().getMemberID());
                    if (viewModel.getSelectedPlan() != null && viewModel.getSelectedPlan().getQuantity() > 0) {
                        data.put(CvsAnalyticsKey.CVS_CLIENT_ID.getAnalyticsName(), viewModel.getSelectedPlan().getQuantity());
                    }
                }
                data.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_PARTIAL_LOGIN_STATE.getTrackingValue());
                data.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(), AnalyticsTag.CVS_UN_REGISTRATION_STATE.getTrackingValue());
            }

            // The user-type tag is added only for a valid session, so guest events carry none.
            if (userSession.isSessionValid()) {
                if (application.getIceUtil().isIceEnabledAfterLogin()) {
                    data.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.ICE_USER.getTrackingValue());
                } else {
                    data.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.NON_ICE_USER.getTrackingValue());
                }
            }
            // Reading the previous page before writing this one chains events: the next tracked
            // state reports this page as its previous page.
            data.put(CvsAnalyticsKey.CVS_PREVIOUS_PAGE.getAnalyticsName(), PreferencesHelper.getInstance().getLastVisitedPage());
            PreferencesHelper.getInstance().setLastVisitedPage(AnalyticsEvent.CVS_LEAN_REFILL_EDIT_SEND_ADDRESS.getTrackingName());
            AnalyticsTracker.trackState(AnalyticsEvent.CVS_LEAN_REFILL_EDIT_SEND_ADDRESS.getTrackingName(), data, AnalyticsTracker.AnalyticsProvider.ADOBE);
        } catch (Exception ex) {
        }
    }

    /**
     * Same payload as trackEditAddress with the deliver-by page tags; sent when the place-order
     * button opens the deliver-by screen.
     */
    private void trackEditDeliverBy() {
        try {
            Map data = new HashMap<>();
            data.put(CvsAnalyticsKey.CVS_PAGE.getAnalyticsName(), AnalyticsTag.CVS_LEAN_REFILL_EDIT_DELIVER_BY.getTrackingValue());
            data.put(CvsAnalyticsKey.CVS_PAGE_CATEGORY.getAnalyticsName(), AnalyticsTag.CVS_EASY_REFILL_PAGE_CATEGORY.getTrackingValue());
            data.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_LEAN_REFILL_EDIT_DELIVER_BY_DETAIL.getTrackingValue());
            data.put(CvsAnalyticsKey.CVS_PLATFORM.getAnalyticsName(), AnalyticsTag.CVS_PLATFORM.getTrackingValue());
            data.put(CvsAnalyticsKey.CVS_SUBSECTION1.getAnalyticsName(), AnalyticsTag.CVS_LEAN_REFILL_PAGE_SECTION.getTrackingValue());
            String[] env = getResources().getStringArray(R.array.environment);
            data.put(CvsAnalyticsKey.CVS_ENVIRONMENT.getAnalyticsName(), env[PreferencesHelper.getInstance().getEnvPosition()]);
            data.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(), AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE_EDIT_OPTION.getTrackingValue());
            data.put(CvsAnalyticsKey.CVS_MCID.getAnalyticsName(), AnalyticsTag.CVS_MID.getTrackingValue());
            data.put(CvsAnalyticsKey.CVS_DEVICE_VERSION.getAnalyticsName(), android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL);

            SessionManager userSession = ((DorteviaApp) (getActivity().getApplication())).getSessionManager();
            DorteviaApp application = (DorteviaApp) DorteviaApp.getAppContext();
            if (userSession.isSessionValid()) {
                if (application.getAppInfoResponse().isSensitiveDataEnabled()) {
                    if (!PreferencesHelper.getInstance().getPatientId().equalsIgnoreCase("")) {
                        data.put(CvsAnalyticsKey.CVS_PATIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getPatientId());
                    }

                    if (!PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID).equalsIgnoreCase("")) {
                        data.put(CvsAnalyticsKey.CVS_CLIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID));
                    }
                }
                data.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_LOGIN_STATE.getTrackingValue());
                data.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(), AnalyticsTag.CVS_REGISTRATION_STATE.getTrackingValue());
            } else {
                if (application.getAppInfoResponse().isSensitiveDataEnabled()) {
                    data.put(CvsAnalyticsKey.CVS_PATIENT_ID.getAnalyticsName(), viewModel.getProfile().getMemberID());
                    if (viewModel.getSelectedPlan() != null && viewModel.getSelectedPlan().getQuantity() > 0) {
                        data.put(CvsAnalyticsKey.CVS_CLIENT_ID.getAnalyticsName(), viewModel.getSelectedPlan().getQuantity());
                    }
                }
                data.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_PARTIAL_LOGIN_STATE.getTrackingValue());
                data.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(), AnalyticsTag.CVS_UN_REGISTRATION_STATE.getTrackingValue());
            }

            if (userSession.isSessionValid()) {
                if (application.getIceUtil().isIceEnabledAfterLogin()) {
                    data.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.ICE_USER.getTrackingValue());
                } else {
                    data.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.NON_ICE_USER.getTrackingValue());
                }
            }
            data.put(CvsAnalyticsKey.CVS_PREVIOUS_PAGE.getAnalyticsName(), PreferencesHelper.getInstance().getLastVisitedPage());
            PreferencesHelper.getInstance().setLastVisitedPage(AnalyticsEvent.CVS_LEAN_REFILL_EDIT_DELIVER_BY.getTrackingName());
            AnalyticsTracker.trackState(AnalyticsEvent.CVS_LEAN_REFILL_EDIT_DELIVER_BY.getTrackingName(), data, AnalyticsTracker.AnalyticsProvider.ADOBE);
        } catch (Exception ex) {
        }
    }

    /**
     * Same payload as trackEditAddress with the edit-payment page tags; sent when the payment row
     * is tapped.
     */
    private void trackEditPayment() {
        try {
            Map data = new HashMap<>();
            data.put(CvsAnalyticsKey.CVS_PAGE.getAnalyticsName(), AnalyticsTag.CVS_LEAN_REFILL_EDIT_PAYMENT.getTrackingValue());
            data.put(CvsAnalyticsKey.CVS_PAGE_CATEGORY.getAnalyticsName(), AnalyticsTag.CVS_EASY_REFILL_PAGE_CATEGORY.getTrackingValue());
            data.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_LEAN_REFILL_EDIT_PAYMENT_DETAIL.getTrackingValue());
            data.put(CvsAnalyticsKey.CVS_PLATFORM.getAnalyticsName(), AnalyticsTag.CVS_PLATFORM.getTrackingValue());
            data.put(CvsAnalyticsKey.CVS_SUBSECTION1.getAnalyticsName(), AnalyticsTag.CVS_LEAN_REFILL_PAGE_SECTION.getTrackingValue());
            String[] env = getResources().getStringArray(R.array.environment);
            data.put(CvsAnalyticsKey.CVS_ENVIRONMENT.getAnalyticsName(), env[PreferencesHelper.getInstance().getEnvPosition()]);
            data.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(), AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE_EDIT_OPTION.getTrackingValue());
            data.put(CvsAnalyticsKey.CVS_MCID.getAnalyticsName(), AnalyticsTag.CVS_MID.getTrackingValue());
            data.put(CvsAnalyticsKey.CVS_DEVICE_VERSION.getAnalyticsName(), android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL);

            SessionManager userSession = ((DorteviaApp) (getActivity().getApplication())).getSessionManager();
            DorteviaApp application = (DorteviaApp) DorteviaApp.getAppContext();
            if (userSession.isSessionValid()) {
                if (application.getAppInfoResponse().isSensitiveDataEnabled()) {
                    if (!PreferencesHelper.getInstance().getPatientId().equalsIgnoreCase("")) {
                        data.put(CvsAnalyticsKey.CVS_PATIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getPatientId());
                    }

                    if (!PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID).equalsIgnoreCase("")) {
                        data.put(CvsAnalyticsKey.CVS_CLIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID));
                    }
                }
                data.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_LOGIN_STATE.getTrackingValue());
                data.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(), AnalyticsTag.CVS_REGISTRATION_STATE.getTrackingValue());
            } else {
                if (application.getAppInfoResponse().isSensitiveDataEnabled()) {
                    data.put(CvsAnalyticsKey.CVS_PATIENT_ID.getAnalyticsName(), viewModel.getProfile().getMemberID());
                    if (viewModel.getSelectedPlan() != null && viewModel.getSelectedPlan().getQuantity() > 0) {
                        data.put(CvsAnalyticsKey.CVS_CLIENT_ID.getAnalyticsName(), viewModel.getSelectedPlan().getQuantity());
                    }
                }
                data.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_PARTIAL_LOGIN_STATE.getTrackingValue());
                data.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(), AnalyticsTag.CVS_UN_REGISTRATION_STATE.getTrackingValue());
            }

            if (userSession.isSessionValid()) {
                if (application.getIceUtil().isIceEnabledAfterLogin()) {
                    data.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.ICE_USER.getTrackingValue());
                } else {
                    data.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.NON_ICE_USER.getTrackingValue());
                }
            }
            data.put(CvsAnalyticsKey.CVS_PREVIOUS_PAGE.getAnalyticsName(), PreferencesHelper.getInstance().getLastVisitedPage());
            PreferencesHelper.getInstance().setLastVisitedPage(AnalyticsEvent.CVS_LEAN_REFILL_EDIT_PAYMENT_METHOD.getTrackingName());
            AnalyticsTracker.trackState(AnalyticsEvent.CVS_LEAN_REFILL_EDIT_PAYMENT_METHOD.getTrackingName(), data, AnalyticsTracker.AnalyticsProvider.ADOBE);
        } catch (Exception ex) {
        }
    }

    /**
     * Records an error page state with a site error message joined as first_second_third by
     * underscores. showError passes its number, API name and error code in that order, while
     * showErrors passes its two labels and the first message text. There is no try block, so
     * failures propagate to the caller.
     */
    private void trackError(String exportName, String reportTitle, String errorNumber) {
        Map data = new HashMap<>();
        data.put(CvsAnalyticsKey.CVS_PAGE.getAnalyticsName(), AnalyticsTag.CVS_LEAN_REFILL_ERROR.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_PAGE_CATEGORY.getAnalyticsName(), AnalyticsTag.CVS_EASY_REFILL_PAGE_CATEGORY.getTrackingValue());

        SessionManager userSession = ((DorteviaApp) (getActivity().getApplication())).getSessionManager();
        DorteviaApp application = (DorteviaApp) DorteviaApp.getAppContext();
        if (userSession.isSessionValid()) {
            if (application.getAppInfoResponse().isSensitiveDataEnabled()) {
                if (!PreferencesHelper.getInstance().getPatientId().equalsIgnoreCase("")) {
                    data.put(CvsAnalyticsKey.CVS_PATIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getPatientId());
                }

                if (!PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID).equalsIgnoreCase("")) {
                    data.put(CvsAnalyticsKey.CVS_CLIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID));
                }
            }

            data.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_LOGIN_STATE.getTrackingValue());
            data.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(), AnalyticsTag.CVS_REGISTRATION_STATE.getTrackingValue());
        } else {
            // Guests get only login and registration tags here; unlike the other page states, no
            // patient or client id is added for them.
            data.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_PARTIAL_LOGIN_STATE.getTrackingValue());
            data.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(), AnalyticsTag.CVS_UN_REGISTRATION_STATE.getTrackingValue());
        }
        if (userSession.isSessionValid()) {
            if (application.getIceUtil().isIceEnabledAfterLogin()) {
                data.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.ICE_USER.getTrackingValue());
            } else {
                data.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.NON_ICE_USER.getTrackingValue());
            }
        }

        data.put(CvsAnalyticsKey.CVS_MCID.getAnalyticsName(), AnalyticsTag.CVS_MID.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_PLATFORM.getAnalyticsName(), AnalyticsTag.CVS_PLATFORM.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_SUBSECTION1.getAnalyticsName(), AnalyticsTag.CVS_LEAN_REFILL_PAGE_SECTION.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_LEAN_REFILL_ERROR_DETAIL.getTrackingValue());
        String[] env = getResources().getStringArray(R.array.environment);
        data.put(CvsAnalyticsKey.CVS_ENVIRONMENT.getAnalyticsName(), env[PreferencesHelper.getInstance().getEnvPosition()]);
        data.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(), AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.getTrackingValue());

        data.put(CvsAnalyticsKey.CVS_DEVICE_VERSION.getAnalyticsName(), android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL);
        data.put(CvsAnalyticsKey.CVS_SITE_ERROR_MESSAGE.getAnalyticsName(), exportName + "_" + reportTitle + "_" + errorNumber);
        data.put(CvsAnalyticsKey.CVS_SITE_ERROR.getAnalyticsName(), AnalyticsTag.FORM_START_1.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_PREVIOUS_PAGE.getAnalyticsName(), PreferencesHelper.getInstance().getLastVisitedPage());
        PreferencesHelper.getInstance().setLastVisitedPage(AnalyticsEvent.LEAN_REFILL_ERROR.getTrackingName());
        AnalyticsTracker.trackState(AnalyticsEvent.LEAN_REFILL_ERROR.getTrackingName(), data, AnalyticsTracker.AnalyticsProvider.ADOBE);
    }

    /**
     * Records the review-order page state. The product string uses the main refill's NDC id, the
     * search keyword and the scan/manual flag, so the order summary must already have a refill,
     * which holds on every path into validateRefill.
     */
    private void trackReviewOrder() {

        Map data = new HashMap<>();
        data.put(CvsAnalyticsKey.CVS_PAGE.getAnalyticsName(), AnalyticsTag.CVS_LEAN_REFILL_REVIEW_ORDER_PAGE.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_PAGE_CATEGORY.getAnalyticsName(), AnalyticsTag.CVS_EASY_REFILL_PAGE_CATEGORY.getTrackingValue());

        SessionManager userSession = ((DorteviaApp) (getActivity().getApplication())).getSessionManager();
        DorteviaApp application = (DorteviaApp) DorteviaApp.getAppContext();
        if (userSession.isSessionValid()) {
            if (application.getAppInfoResponse().isSensitiveDataEnabled()) {
                if (!PreferencesHelper.getInstance().getPatientId().equalsIgnoreCase("")) {
                    data.put(CvsAnalyticsKey.CVS_PATIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getPatientId());
                }

                if (!PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID).equalsIgnoreCase("")) {
                    data.put(CvsAnalyticsKey.CVS_CLIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID));
                }
            }
            data.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_LOGIN_STATE.getTrackingValue());
            data.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(), AnalyticsTag.CVS_REGISTRATION_STATE.getTrackingValue());
        } else {
            if (application.getAppInfoResponse().isSensitiveDataEnabled()) {
                data.put(CvsAnalyticsKey.CVS_PATIENT_ID.getAnalyticsName(), viewModel.getProfile().getMemberID());
                if (viewModel.getSelectedPlan() != null && viewModel.getSelectedPlan().getQuantity() > 0) {
                    data.put(CvsAnalyticsKey.CVS_CLIENT_ID.getAnalyticsName(), viewModel.getSelectedPlan().getQuantity());
                }
            }

            data.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_PARTIAL_LOGIN_STATE.getTrackingValue());
            data.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(), AnalyticsTag.CVS_UN_REGISTRATION_STATE.getTrackingValue());
        }
        if (userSession.isSessionValid()) {
            if (application.getIceUtil().isIceEnabledAfterLogin()) {
                data.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.ICE_USER.getTrackingValue());
            } else {
                data.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.NON_ICE_USER.getTrackingValue());
            }
        }

        data.put(CvsAnalyticsKey.CVS_MCID.getAnalyticsName(), AnalyticsTag.CVS_MID.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_PLATFORM.getAnalyticsName(), AnalyticsTag.CVS_PLATFORM.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_SUBSECTION1.getAnalyticsName(), AnalyticsTag.CVS_LEAN_REFILL_PAGE_SECTION.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_LEAN_REFILL_REVIEW_ORDER_DETAIL.getTrackingValue());
        String[] env = getResources().getStringArray(R.array.environment);
        data.put(CvsAnalyticsKey.CVS_ENVIRONMENT.getAnalyticsName(), env[PreferencesHelper.getInstance().getEnvPosition()]);
        data.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(), AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.getTrackingValue());

        data.put(CvsAnalyticsKey.CVS_DEVICE_VERSION.getAnalyticsName(), android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL);
        data.put(CvsAnalyticsKey.CVS_EVENTS.getAnalyticsName(), AnalyticsTag.CVS_EASY_REFILL_EVENTS_DETAILS.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_SC_OPEN.getAnalyticsName(), AnalyticsTag.CVS_ONE.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_SC_ADD.getAnalyticsName(), AnalyticsTag.CVS_ONE.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_PRODUCTS.getAnalyticsName(), String.format(AnalyticsTag.CVS_EASY_REFILL_PRODUCTS_FOR_REVISION.getTrackingValue(), viewModel.getOrderSummary().getRefill().getDrug().getNdcId(), viewModel.getSearchKeyword(), viewModel.getHasDiscount() ? "scan" : "manual"));
        data.put(CvsAnalyticsKey.CVS_PREVIOUS_PAGE.getAnalyticsName(), PreferencesHelper.getInstance().getLastVisitedPage());
        PreferencesHelper.getInstance().setLastVisitedPage(AnalyticsEvent.LEAN_REFILL_REVIEW_ORDER.getTrackingName());
        AnalyticsTracker.trackState(AnalyticsEvent.LEAN_REFILL_REVIEW_ORDER.getTrackingName(), data, AnalyticsTracker.AnalyticsProvider.ADOBE);
    }

    /**
     * Registers every response observer with this fragment as lifecycle owner, so LiveData
     * delivers only while the fragment is at least started, after onCreateView has built the views
     * they touch. Each error response goes to showError with the API name, and each success starts
     * the next request in the chain.
     */
    private void observeViewModel() {
        viewModel.getScanResult().observe(this, new Observer<ResponseWrapper>() {
            @Override
            public void onChanged(ResponseWrapper responseWrapper) {
                if (responseWrapper.getError() != null) {
                    showError("getBeneficiaryFromRxID", "", responseWrapper.getError().getMessage(), "", "");
                } else if (responseWrapper.getData() instanceof PrescriptionInfo2) {
                    PrescriptionInfo2 prescriptionInfo = (PrescriptionInfo2) responseWrapper.getData();
                    // The scan response's first-name field carries the status: "0000" stores the
                    // plan, the store code (days supply as text) and the user token, then fetches
                    // the store list; any other value is shown as the error number with the street
                    // address as remarks.
                    if (prescriptionInfo.getFirstName().equalsIgnoreCase("0000")) {
                        viewModel.setSelectedPlan(prescriptionInfo);
                        viewModel.setStoreCode(String.valueOf(prescriptionInfo.getDaysSupply()));
                        viewModel.setUserToken(prescriptionInfo.getZipCode());
                        viewModel.fetchStoreList();
                    } else {
                        showError("getBeneficiaryFromRxID",prescriptionInfo.getFirstName(), "", "", ((PrescriptionInfo2) (responseWrapper.getData())).getStreetAddress());
                    }
                }
            }
        });

        // Any non-error store-list response moves on to the checkout fetch; the data itself is not
        // read here.
        viewModel.getStoreListResult().observe(this, new Observer<ResponseWrapper>() {
            @Override
            public void onChanged(ResponseWrapper responseWrapper) {
                if (responseWrapper.getError() != null) {
                    showError("getPZNByIDandResourcetag", "", responseWrapper.getError().getMessage(), "", "");
                } else {
                    viewModel.fetchCheckout();
                }
            }
        });

        viewModel.getCheckoutResult().observe(this, new Observer<ResponseWrapper>() {
            @Override
            public void onChanged(ResponseWrapper responseWrapper) {
                if (responseWrapper.getError() != null) {
                    showError("getRefills", "", responseWrapper.getError().getMessage(), "", "");
                } else {
                    if (responseWrapper.getData() instanceof RefillDataMap) {
                        RefillDataMap tempList = (RefillDataMap) responseWrapper.getData();
                        // On "0000" the refill map becomes the profile and both shared lists are
                        // emptied before being refilled, so repeated checkout results never
                        // accumulate duplicates.
                        if (tempList.getStatusCode().equalsIgnoreCase("0000")) {
                            viewModel.setProfile(tempList);
                            viewModel.getCartOffers().clear();
                            viewModel.getOrderSummary().getRefills().clear();
                            for (Refill tempOffers : tempList.getRefills()) {
                                // With a search keyword, refills whose display Rx number or the
                                // keyword is shorter than 4 characters are skipped outright. The
                                // rest are compared on their last four characters, so substring
                                // has at least four to take.
                                if (viewModel.getSearchKeyword() != null && viewModel.getSearchKeyword().length() > 0) {
                                    if (((tempOffers.getDisplayRxNumber() != null && tempOffers.getDisplayRxNumber().length() < 4) || (viewModel.getSearchKeyword() != null && viewModel.getSearchKeyword().length() < 4))) {
                                        continue;
                                    }
                                    // Match the refill against the searched Rx number by its last four characters
                                    if (tempOffers.getDisplayRxNumber().substring(tempOffers.getDisplayRxNumber().length() - 4).equalsIgnoreCase(viewModel.getSearchKeyword().substring(viewModel.getSearchKeyword().length() - 4))) {
                                        // Example: keyword 1234567 and a refill numbered 99994567
                                        // share the tail 4567, so that refill becomes the main
                                        // one; a refill numbered 99991111 becomes a cart offer
                                        // instead.
                                        viewModel.bindOfferDetail(tempOffers);
                                        if (tempOffers.getDrug().isColdPack()) {
                                            viewModel.setExpressMode(true);
                                        }
                                    } else {
                                        viewModel.addCartOffer(tempOffers);
                                    }
                                } else {
                                    // Without a keyword each refillable refill in turn becomes the
                                    // main one and stores its own Rx number as the keyword, so the
                                    // last refillable refill in the list wins; non-refillable ones
                                    // go to the cart offers.
                                    if (isRefillable(tempOffers)) {
                                        viewModel.setSearchKeyword(tempOffers.getDisplayRxNumber());
                                        viewModel.bindOfferDetail(tempOffers);
                                        if (tempOffers.getDrug().isColdPack()) {
                                            viewModel.setExpressMode(true);
                                        }
                                    } else {
                                        viewModel.addCartOffer(tempOffers);
                                    }
                                }

                            }
                            // A main refill is needed for the cart fetch; without one the user
                            // sees the norefill error carrying the response's ref id.
                            if(viewModel.getOrderSummary().getRefill() != null) {
                                viewModel.fetchCart();
                            }else{
                                showError("N/A","norefill","LeanVelriTec_RefillNotAvailable",getString(R.string.zeroRefillText),((RefillDataMap) (responseWrapper.getData())).getRefId());
                            }
                        } else {
                            showError("getRefills", tempList.getStatusCode(), "", "", "");
                        }
                    }
                    // Runs on any non-error response, including a non-"0000" status or unexpected
                    // data type, so the list area is rebuilt from whatever the cart offers now
                    // hold.
                    populateRefillList();
                }
            }
        });

        // Handles the shipping and payment response. A previously chosen address (selected item)
        // is used at once for the pre-order. A pending card choice (selected branch) is resolved
        // by matching the last four characters. Otherwise the first credit card and, with no
        // chosen address, the first allowed address are bound automatically.
        viewModel.getCartResult().observe(this, new Observer<ResponseWrapper>() {
            @Override
            public void onChanged(ResponseWrapper responseWrapper) {
                if (responseWrapper.getError() != null) {
                    showError("getShippingAndPayment", "", responseWrapper.getError().getMessage(), "", "");
                } else if (responseWrapper.getData() instanceof ShippingAndPayment) {
                    ShippingAndPayment tempCart = (ShippingAndPayment) responseWrapper.getData();
                    // Only status "0000" is processed; any other status is shown as an error
                    // carrying the response's ref id.
                    if (tempCart.getStatusCode().equalsIgnoreCase("0000")) {
                        if (tempCart.getAccountBalance() != null) {
                            viewModel.setRemarkText(tempCart.getAccountBalance());
                        }
                        if(viewModel.getSelectedItem() != null) {
                            Address selectedAddress = viewModel.getSelectedItem();
                            String orderTypeCode;
                            Date currentDate = new Date();
                            // An expired main refill orders as "newOnly", anything else, including
                            // a missing refill or expiration date, as "refillOnlyOrder".
                            if (viewModel.getOrderSummary().getRefill() != null && viewModel.getOrderSummary().getRefill().getExpirationDate() != null && viewModel.getOrderSummary().getRefill().getExpirationDate().compareTo(currentDate) < 0) {
                                orderTypeCode = "newOnly";
                            } else {
                                orderTypeCode = "refillOnlyOrder";
                            }
                            viewModel.bindProductDetail(selectedAddress);
                            viewModel.placePreOrder(selectedAddress.getLine1().trim(),
                                    selectedAddress.getLine2().trim(),
                                    selectedAddress.getCity().trim(),
                                    selectedAddress.getState().trim(),
                                    selectedAddress.getZipCode().trim(),
                                    selectedAddress.getZipCodeSuffix().trim(),
                                    orderTypeCode);
                            // Reattaches the place-order listener and restores its green text only
                            // if checkShippingAndPayment had detached it; an already active button
                            // is left alone.
                            if (!placeOrderButton.hasOnClickListeners()) {
                                placeOrderButton.setOnClickListener(placeOrderClickListener);
                                placeOrderButton.setTextColor(getResources().getColor(R.color.text_green));
                            }
                            // The first shipping method is bound as the default and the whole list
                            // is kept for the deliver-by screen, which the place-order click
                            // requires to be non-empty.
                            if (tempCart.getShippingMethodList().size() > 0) {
                                viewModel.setRecentItems(tempCart.getShippingMethodList());
                                ShippingMethod shippingMethod = tempCart.getShippingMethodList().get(0);
                                viewModel.bindPaymentInfo(shippingMethod);
                            }
                            viewModel.setProgressState(false);
                        }
                        // A pending card choice is resolved by comparing the last four characters
                        // of each account name with those of the branch's ref id. Both must be at
                        // least four characters long, or substring throws. The first match is
                        // bound and the pending choice cleared; with no match, the first credit
                        // card stays bound.
                        if (viewModel.getSelectedBranch() != null) {
                            List<ElectronicPaymentAccount> creditCards = new ArrayList<>();
                            for (ElectronicPaymentAccount tempPay : tempCart.getElectronicPaymentAccountList()) {
                                // Only accounts of type "CC" are offered as cards, in the order
                                // the response lists them.
                                if (tempPay.getElectronicPaymentAccountType().equalsIgnoreCase("CC")) {
                                    creditCards.add(tempPay);
                                }
                            }
                            if (creditCards.size() > 0) {
                                viewModel.setStoreOptions(creditCards);
                                viewModel.bindSummary(creditCards.get(0));
                                StatusHeader tempStatus = viewModel.getSelectedBranch();
                                for (ElectronicPaymentAccount tempPaymentAccount : tempCart.getElectronicPaymentAccountList()) {
                                    if (tempPaymentAccount.getAccountName().
                                            substring(tempPaymentAccount.getAccountName().length() - 4).
                                            equalsIgnoreCase(tempStatus.getRefId().
                                                    substring(tempStatus.getRefId().length() - 4))) {
                                        viewModel.bindSummary(tempPaymentAccount);
                                        viewModel.setSelectedBranch(null);
                                        break;
                                    }
                                }
                            }
                        viewModel.setProgressState(false);
                        } else {
                            // Without a chosen address the first shipping method is bound as the
                            // default, as in the chosen-address branch above.
                            if (viewModel.getSelectedItem() == null) {
                                if (tempCart.getShippingMethodList().size() > 0) {
                                    viewModel.setRecentItems(tempCart.getShippingMethodList());
                                    ShippingMethod shippingMethod = tempCart.getShippingMethodList().get(0);
                                    viewModel.bindPaymentInfo(shippingMethod);
                                }
                            }
                            if (tempCart.getElectronicPaymentAccountList().size() > 0) {
                                List<ElectronicPaymentAccount> creditCards = new ArrayList<>();
                                for (ElectronicPaymentAccount tempPay : tempCart.getElectronicPaymentAccountList()) {
                                    if (tempPay.getElectronicPaymentAccountType().equalsIgnoreCase("CC")) {
                                        creditCards.add(tempPay);
                                    }
                                }
                                // The first credit card is bound first; selectFirstAlternateCard
                                // then swaps it only if that card is expired and a later one is
                                // not.
                                if (creditCards.size() > 0) {
                                    viewModel.setStoreOptions(creditCards);
                                    viewModel.bindSummary(creditCards.get(0));
                                    selectFirstAlternateCard(creditCards);
                                }
                            }
                            if (viewModel.getSelectedItem() == null) {
                                if (tempCart.getAdressList().size() > 0) {
                                    List<Address> addresses = new ArrayList<>();
                                    if (viewModel.getExpressMode()) {
                                        // Cold pack orders cannot be shipped to a PO Box
                                        for (Address address : tempCart.getAdressList()) {
                                            if (!AddressPatterns.isPoBox(address.getLine1())) {
                                                addresses.add(address);
                                            }
                                        }
                                    } else {
                                        addresses = tempCart.getAdressList();
                                    }

                                    // The first remaining address is bound and sent to the
                                    // pre-order; if express filtering removes every address, or
                                    // none came back, the flow drops to checkShippingAndPayment.
                                    if (addresses.size() > 0) {
                                        viewModel.setCategories(addresses);
                                        Address selectedAddress = addresses.get(0);
                                        viewModel.bindProductDetail(selectedAddress);
                                        if (selectedAddress != null) {
                                            String orderTypeCode;
                                            Date currentDate = new Date();
                                            // Same order-type rule as above, except this branch
                                            // reads the main refill without a null check, so it
                                            // relies on fetchCart being called only once a main
                                            // refill exists.
                                            if (viewModel.getOrderSummary().getRefill().getExpirationDate() != null && viewModel.getOrderSummary().getRefill().getExpirationDate().compareTo(currentDate) < 0) {
                                                orderTypeCode = "newOnly";
                                            } else {
                                                orderTypeCode = "refillOnlyOrder";
                                            }
                                            viewModel.placePreOrder(
                                                    selectedAddress.getLine1().trim(),
                                                    selectedAddress.getLine2().trim(),
                                                    selectedAddress.getCity().trim(),
                                                    selectedAddress.getState().trim(),
                                                    selectedAddress.getZipCode().trim(),
                                                    selectedAddress.getZipCodeSuffix().trim(),
                                                    orderTypeCode);
                                        }
                                    } else {
                                        checkShippingAndPayment();
                                    }
                                } else {
                                    checkShippingAndPayment();
                                }
                            }
                        }
                    } else {
                        showError("getShippingAndPayment", tempCart.getStatusCode(), "", "", ((ShippingAndPayment) responseWrapper.getData()).getRefId());
                    }
                }
            }
        });

        // Handles the delivery date-range response: on "0000" the first shipping response becomes
        // the pricing config and the type config is reapplied before validateRefill runs; any
        // other status is shown with its status description as remarks.
        viewModel.getOrderResult().observe(this, new Observer<ResponseWrapper>() {
            @Override
            public void onChanged(ResponseWrapper responseWrapper) {

                if (responseWrapper.getError() != null) {
                    showError("getDeliveryDateRange", "", responseWrapper.getError().getMessage(), "", "");
                } else if (responseWrapper.getData() instanceof DeliveryGetDateRangeResponse) {
                    DeliveryGetDateRangeResponse mDeliveryDateRangeInfo = (DeliveryGetDateRangeResponse) responseWrapper.getData();
                    if(mDeliveryDateRangeInfo.getGetDeliveryDateRangeResponse().getHeader().getStatusCode().equalsIgnoreCase("0000")) {
                        List<ShippingResponse> responseList = mDeliveryDateRangeInfo.getGetDeliveryDateRangeResponse().getDetails().getShippingResponse();
                        // The response's shipping response list must hold at least one entry, or
                        // get(0) throws.
                        viewModel.setPricingConfig(responseList.get(0));
                        viewModel.applyTypeConfig();
                        VelriTecSummaryFragment.this.validateRefill();
                    }else {
                        showError("getDeliveryDateRange", mDeliveryDateRangeInfo.getGetDeliveryDateRangeResponse().getHeader().getStatusCode(), "", "", ((DeliveryGetDateRangeResponse) responseWrapper.getData()).getGetDeliveryDateRangeResponse().getHeader().getStatusDesc());
                    }
                }
            }
        });

        // Handles the place-order response: "0000" hides progress, opens the confirmation screen
        // and tracks the order; anything else hides progress and shows the status description in
        // the error banner. Both outcomes then notify the activity.
        viewModel.getQuoteResult().observe(this, new Observer<ResponseWrapper>() {
            @Override
            public void onChanged(ResponseWrapper responseWrapper) {

                if (responseWrapper.getError() != null) {
                    showError("multiplePlaceOrder", "", responseWrapper.getError().getMessage(), "", "");
                } else if (responseWrapper.getData() instanceof PlaceOrderResult) {
                    PlaceOrderResult info = (PlaceOrderResult) responseWrapper.getData();
                    if (info.getStatusCode().equalsIgnoreCase("0000")) {
                        viewModel.setProgressState(false);
                        resultFragment = OrderConfirmationFragment.newInstance();
                        ((VelriTecActivity) getActivity()).replaceFragment(resultFragment);
                        trackPlaceOrder();
                    } else {
                        viewModel.setProgressState(false);
                        showErrors("multiplePlaceOrder", info.getStatusDesc());
                    }

                    // Sent after both success and failure with the status code, description and
                    // ref id; a detached fragment throws inside requireNonNull, which is caught
                    // and logged.
                    try {
                        ((VelriTecActivity) (Objects.requireNonNull(getActivity()))).sendPlaceOrderEvent(info.getStatusCode(),info.getStatusDesc(), info.getRefId());
                    } catch (Exception e) {
                        Log.e("VelriTecSummary", "VelriTecSummary Exception", e);
                    }
                }
            }
        });

        // A true value shows the progress overlay and false hides it; the LiveData value must not
        // be null because it is unboxed here.
        viewModel.getProgressState().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean state) {
                if (state) {
                    progressDialogView.setVisibility(View.VISIBLE);
                } else {
                    progressDialogView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Builds a bold title, a body line and an "Edit address" link in the shared error layout,
     * replacing any messages already there. The link opens the edit screen with argument 1, the
     * same one the pharmacy-info row uses.
     */
    private void showColdPackAddressError() {
        List<SpannableString> messages = new ArrayList<>();
        String titleString = getActivity().getResources().getString(R.string.error_select_address_title);

        SpannableString content = new SpannableString(titleString);
        content.setSpan(new StyleSpan(FontLoader.loadTypeface("fonts/HelveticaNeueBold.ttf", getActivity()).getStyle()), 0, titleString.length(), 0);
        content.setSpan(new RelativeSizeSpan(1.2f), 0, titleString.length(), 0);
        messages.add(content);

        SpannableString bodyContent = new SpannableString("Cold pack Rxs cannot be mailed to PO Box. Please enter a different address.");
        // Span end offsets are the exact string lengths, 75 for the body and 12 for the link text;
        // changing either text without updating them makes setSpan throw or style only part of it.
        bodyContent.setSpan(new RelativeSizeSpan(.9f), 0, 75, 0);
        messages.add(bodyContent);

        SpannableString editContent = new SpannableString("Edit address");
        editContent.setSpan(new StyleSpan(FontLoader.loadTypeface("fonts/HelveticaNeueBold.ttf", getActivity()).getStyle()), 0, 12, 0);
        editContent.setSpan(new RelativeSizeSpan(.9f), 0, 12, 0);

        editContent.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                VelriTecFragment easyFragment = VelriTecFragment.newInstance(getActivity(), 1, userSession.isSessionValid());
                ((VelriTecActivity) (getActivity())).replaceFragment(easyFragment);
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                // Overriding the draw state keeps the link in the app's green; no call to super
                // means the default link color and underline are not applied, so the UnderlineSpan
                // below supplies the underline.
                textPaint.setColor(getActivity().getResources().getColor(R.color.text_green));
            }
        }, 0, 12, 0);
        editContent.setSpan(new UnderlineSpan(), 0, 12, 0);
        messages.add(editContent);

        rootView.findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
        LinearLayout messageLayout = (LinearLayout) rootView.findViewById(R.id.multipleErrorLayout);

        messageLayout.removeAllViews();

        // Dimensions are converted from dp to pixels; the first message gets 3dp below it and
        // every later one 5dp above it.
        int topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        int bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());

        for (int index = 0; index < messages.size(); index++) {
            CVSHelveticaTextView multipleErrorTextView = new CVSHelveticaTextView(getActivity());
            // LinkMovementMethod is needed for the ClickableSpan to receive taps, and the
            // transparent highlight stops the link flashing a colored box when pressed.
            multipleErrorTextView.setMovementMethod(LinkMovementMethod.getInstance());
            multipleErrorTextView.setTextColor(getResources().getColor(R.color.errorTextColor));
            multipleErrorTextView.setFocusable(true);
            multipleErrorTextView.setTextSize(0, getResources().getDimension(R.dimen.default_text));
            LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            multipleErrorTextView.setHighlightColor(Color.TRANSPARENT);
            if (index == 0) {
                textViewParams.setMargins(0, 0, 0, bottomMargin);
            } else {
                textViewParams.setMargins(0, topMargin, 0, 0);
            }
            multipleErrorTextView.setLayoutParams(textViewParams);
            multipleErrorTextView.setText(messages.get(index));
            messageLayout.addView(multipleErrorTextView);
        }

        messages.clear();
    }

    /**
     * Shows the title and field-error body from buildErrorMessages in the error layout. The text
     * of the first message, the title plus a space, is passed to trackError along with the two
     * labels.
     */
    private void showErrors(String exportName, String reportTitle) {

        rootView.findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
        List<SpannableString> messages = buildErrorMessages();
        LinearLayout messageLayout = (LinearLayout) rootView.findViewById(R.id.multipleErrorLayout);

        String errorNumbers = "";
        messageLayout.removeAllViews();

        int topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        int bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());

        StringBuilder stringBuilder = new StringBuilder();
        for (int index = 0; index < messages.size(); index++) {
            CVSHelveticaTextView multipleErrorTextView = new CVSHelveticaTextView(getActivity());
            multipleErrorTextView.setMovementMethod(LinkMovementMethod.getInstance());
            multipleErrorTextView.setTextColor(getResources().getColor(R.color.errorTextColor));
            multipleErrorTextView.setFocusable(true);
            multipleErrorTextView.setTextSize(0, getResources().getDimension(R.dimen.default_text));
            LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            multipleErrorTextView.setHighlightColor(Color.TRANSPARENT);
            if (index == 0) {
                textViewParams.setMargins(0, 0, 0, bottomMargin);
            } else {
                textViewParams.setMargins(0, topMargin, 0, 0);
            }
            multipleErrorTextView.setLayoutParams(textViewParams);
            multipleErrorTextView.setText(messages.get(index));
            // The builder is empty only on the first pass, so only the title message is captured,
            // however many messages follow.
            if (stringBuilder.toString().isEmpty()) {
                stringBuilder.append(messages.get(index));
                stringBuilder.append(" ");
            }
            messageLayout.addView(multipleErrorTextView);

        }

        messages.clear();
        errorNumbers = stringBuilder.toString();
        trackError(exportName, reportTitle, errorNumbers);
    }

    /**
     * Rebuilds errorInfos and returns true when it stays empty. The checks are a missing shipping
     * address, and a missing payment account on a non-zero-cost order. When payment is present,
     * the account must not be expired, while the total is neither N/A nor 0.00 after formatting.
     */
    private boolean validateSummaryFields() {
        if (errorInfos == null) {
            errorInfos = new ArrayList<>();
        } else {
            errorInfos.clear();
        }

        if (viewModel.getOrderSummary().getShippingAddress() == null) {
            // Each ViewInfo keeps the message, the related view's bottom edge and the view itself;
            // only the message is read in this class, by buildErrorMessages.
            errorInfos.add(new ViewInfo(getString(R.string.addDeliver), pharmacyNameText.getBottom(), pharmacyNameText));
        }

        if (viewModel.getOrderSummary().getPaymentAccount() == null && !viewModel.getOrderSummary().isZeroCost()) {
            errorInfos.add(new ViewInfo(getString(R.string.addPayment), shippingAddressText.getBottom(), shippingAddressText));
        } else {
            String tempCost = viewModel.getOrderSummary().getTotalCost();
            // Example: a total of "15" formats as "15.00", not "0.00", so an expired card adds the
            // expired-card error; a total of "0" formats as "0.00" and skips the expiry check.
            if((!tempCost.equalsIgnoreCase("N/A")) && !(String.format("%.2f", Double.parseDouble(tempCost)).equalsIgnoreCase("0.00")) && AddressValidator.isExpired(viewModel.getOrderSummary().getPaymentAccount().getExpirationDate())) {
                errorInfos.add(new ViewInfo(getString(R.string.expiredTime), shippingAddressText.getBottom(), shippingAddressText));
            }
        }

        return (errorInfos.size() == 0);
    }

    /**
     * Runs only when there are at least two cards and the first is expired. Example: cards
     * [expired, expired, valid] bind the card at index 2, while all expired leaves the first card
     * bound.
     */
    private void selectFirstAlternateCard(List<ElectronicPaymentAccount> creditCards){
        if(creditCards.size() > 1 && AddressValidator.isExpired(creditCards.get(0).getExpirationDate())) {
            for (int index = 1; index < creditCards.size(); index++) {
                if (!AddressValidator.isExpired(creditCards.get(index).getExpirationDate())) {
                    viewModel.bindSummary(creditCards.get(index));
                    break;
                }
            }
        }
    }

    /**
     * Commas are turned into periods first because String.format("%.2f") follows the device locale
     * and can emit a decimal comma. Example: "12,5" becomes 12.5 and then "$12.50". Non-numeric
     * input makes parseDouble throw, so callers filter "N/A" before calling.
     */
    public String formatPrice(String price) {
        double tempPrice = Double.parseDouble(price.replace(',', '.'));
        return "$" +String.format("%.2f", tempPrice);
    }

    /**
     * On detach the search keyword is cleared unless getCanSubmit is true, and the device id is
     * cleared unless getPageEnabled is true, so those values carry over only when the view model
     * flags allow it.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
        if (!viewModel.getCanSubmit()) {
            viewModel.setSearchKeyword("");
        }
        if (!viewModel.getPageEnabled()) {
            viewModel.setDeviceId("");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.easy_refill_summary, container, false);
        // The continue button hides any earlier error banner, looked up through the activity's
        // view tree. It then either starts the quote request behind the progress overlay or shows
        // the field errors gathered by validateSummaryFields.
        rootView.findViewById(R.id.continue_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().findViewById(R.id.error_layout).setVisibility(View.GONE);
                if (validateSummaryFields()) {
                    viewModel.setProgressState(true);
                    viewModel.fetchQuote();
                } else {
                    showErrors("N/A", "N/A");
                }
            }
        });

        progressDialogView = (EvnoRoProgressDialogView) rootView.findViewById(R.id.ProgressDialog);
        progressDialogView.setLoadingInfoTxt(getString(R.string.velriTecProcessText), getString(R.string.loadingText));

        // The session field is set here, not in onCreate; showError, checkShippingAndPayment and
        // the row click handlers read it, and all of them run only after the view exists.
        userSession = ((DorteviaApp) (this.getActivity().getApplication())).getSessionManager();

        rootView.findViewById(R.id.pharmacyInfo).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                VelriTecFragment easyFragment = VelriTecFragment.newInstance(getActivity(), 1,userSession.isSessionValid());
                ((VelriTecActivity) getActivity()).replaceFragment(easyFragment);
                trackEditAddress();
            }
        });

        placeOrderButton = (TextView) rootView.findViewById(R.id.tvPlaceOrderButton);
        // The place-order button starts enabled; checkShippingAndPayment may later detach this
        // listener and the cart observer restores it.
        placeOrderButton.setOnClickListener(placeOrderClickListener);

        rootView.findViewById(R.id.paymentInfo).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                VelriTecFragment easyFragment = VelriTecFragment.newInstance(getActivity(), 2, userSession.isSessionValid());
                ((VelriTecActivity) getActivity()).replaceFragment(easyFragment);
                trackEditPayment();
            }
        });

        bindViews();
        // Every new order summary value rebinds the header views; this observer is registered
        // after bindViews so the TextView fields exist.
        viewModel.getStateLiveData().observe(this, new Observer<CheckoutOrder>() {
            @Override
            public void onChanged(CheckoutOrder orderSummary) {
                bindOrderDetail(orderSummary);
            }
        });
        rootView.findViewById(R.id.totalTerms).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialogBuilder(getActivity(), R.string.dialog_title_item_prices, R.layout.dialog_item_prices, R.layout.dialog_custom_title,
                        new AlertDialogBuilder.DialogActionListener() {
                            @Override
                            public void onAction() {
                            }
                        }, true).getDialog().show();
            }
        });

        warningView = rootView.findViewById(R.id.velriTecWarning);

        final RelativeLayout headerLayout = (RelativeLayout) rootView.findViewById(R.id.refillsHeader);
        final LinearLayout refillLayout = (LinearLayout) rootView.findViewById(R.id.refillLayout);
        final ImageView arrowImage = (ImageView) rootView.findViewById(R.id.refillsDropDown);

        // Restores the expanded list and up arrow when the field says the list was open before the
        // view was rebuilt.
        if (isShippingExpanded) {
            refillLayout.setVisibility(View.VISIBLE);
            arrowImage.setImageResource(R.drawable.arrow_up);
        }

        headerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isShippingExpanded) {
                    refillLayout.setVisibility(View.GONE);
                    arrowImage.setImageResource(R.drawable.arrow_down);
                    isShippingExpanded = false;
                } else {
                    refillLayout.setVisibility(View.VISIBLE);
                    arrowImage.setImageResource(R.drawable.arrow_up);
                    isShippingExpanded = true;
                }
            }
        });

        // The first rebuild runs before any checkout data arrives, using whatever cart offers the
        // shared view model already holds.
        populateRefillList();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The service-unavailable panel starts hidden; showError is what reveals it.
        rootView.findViewById(R.id.serviceUnavailableView).setVisibility(View.GONE);
    }

    /**
     * Shows the full-screen error panel and records the error. The title is the string resource
     * named "error" plus the number, with an "Auth" suffix for signed-in users on 2004, 022 and
     * A022; a missing resource falls back to the generic message. The body is reportTitle, or the
     * default service text when empty. The number is then normalized, stored with the API name and
     * remarks in the view model, sent with the review-order event, and tracked.
     */
    public void showError(String api, String number, String exportName, String reportTitle, String remarks) {
        String message;
        String errorName = getString(R.string.errorMessage);
        // Number 2011 always overrides the body with the zero-refill text, whatever the caller
        // passed.
        if (number.equalsIgnoreCase("2011")) {
            reportTitle = getString(R.string.zeroRefillText);
        }
        int messageIndex;
        String messageName;
        if (number.equalsIgnoreCase("2004")) {
            messageName = (userSession.isSessionValid()) ? "error" + number + "Auth" : "error" + number;
        } else if (number.equalsIgnoreCase("022")) {
            messageName = (userSession.isSessionValid()) ? "error" + number + "Auth" : "error" + number;
        } else if (number.equalsIgnoreCase("A022")) {
            // A022 looks up its own resource name (errorA022 or errorA022Auth), then is renamed to
            // 022 for the later checks.
            messageName = (userSession.isSessionValid()) ? "error" + number + "Auth" : "error" + number;
            number = "022";
        } else {
            messageName = "error" + number;
        }
        String packageName = getContext().getPackageName();
        // getIdentifier returns 0 when no string resource of that name exists, for example for an
        // unexpected status code, which selects the generic errorName.
        messageIndex = getResources().getIdentifier(messageName, "string", packageName);
        if (messageIndex != 0) {
            // Only the too-soon error takes a format argument: the main refill's next fill date
            // via formatLongDate.
            if (number.equalsIgnoreCase("023")) {
                message = String.format(getString(messageIndex), formatLongDate(viewModel.getOrderSummary().getRefill().getNextFillDate()));
            } else {
                message = getString(messageIndex);
            }
        } else {
            message = errorName;
        }

        View serviceUnavailableLayout = rootView.findViewById(R.id.serviceUnavailableView);
        serviceUnavailableLayout.setVisibility(View.VISIBLE);
        ((CVSHelveticaTextView) (serviceUnavailableLayout.findViewById(R.id.serviceTitle))).setText(message);

        if (!reportTitle.isEmpty()) {
            ((CVSHelveticaTextView) (serviceUnavailableLayout.findViewById(R.id.serviceText))).setText(reportTitle);
        } else {
            ((CVSHelveticaTextView) (serviceUnavailableLayout.findViewById(R.id.serviceText))).setText(getResources().getString(R.string.errorServiceText));
        }

        viewModel.setProgressState(false);

        // The caller's label is used as the error code when present; otherwise the resolved title
        // text is used.
        String errorCode = exportName.isEmpty() ? message : exportName;

        // Numbers of three characters or fewer, and the norefill and noaddress codes, are reported
        // as N/A. Examples: 023 and an empty string become N/A, while 2004 is kept.
        if (number.length() <= 3 || (number.equalsIgnoreCase("norefill") || number.equalsIgnoreCase("noaddress"))) {
            number = "N/A";
        }
        viewModel.setExportName(number);
        viewModel.setReportTitle(api + "_" + errorCode);
        viewModel.setDurationMillis(System.currentTimeMillis());
        viewModel.setErrorMessage(remarks);
        try {
            ((VelriTecActivity) (Objects.requireNonNull(getActivity()))).sendLoadReviewOrderEvent();
        } catch (Exception e) {
            Log.e("VelriTecSummary", "VelriTecSummary Exception", e);
        }
        // Argument order feeds trackError's message as number_api_errorCode, for example
        // 2004_getRefills followed by the title text when no label was passed.
        trackError(number, api, errorCode);
    }
    /**
     * Returns a bold, enlarged title followed by one body span: the generic error text, a blank
     * line, then each collected field error on its own line. The body span covers the whole
     * string, so the added lines are scaled along with it.
     */
    public List buildErrorMessages() {
        List<SpannableString> messages = new ArrayList<>();
        String titleString = getActivity().getResources().getString(R.string.errorTitle);

        SpannableString content = new SpannableString(titleString);
        content.setSpan(new StyleSpan(FontLoader.loadTypeface("fonts/HelveticaNeueBold.ttf", getActivity()).getStyle()), 0, titleString.length(), 0);
        content.setSpan(new RelativeSizeSpan(1.2f), 0, titleString.length(), 0);
        messages.add(content);

        String errorString = getActivity().getResources().getString(R.string.errorText) + "\n\n";
        if (errorInfos != null && errorInfos.size() > 0) {

            for (int index = 0; index < errorInfos.size(); index++) {
                errorString += ((ViewInfo) errorInfos.get(index)).errorMsg + "\n";
            }
        }

        SpannableString infoContent = new SpannableString(errorString);
        infoContent.setSpan(new RelativeSizeSpan(.9f), 0, errorString.length(), 0);
        messages.add(infoContent);
        return messages;
    }
}
