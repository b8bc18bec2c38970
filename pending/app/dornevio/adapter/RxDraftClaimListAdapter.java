/*
 * Shows a list of saved prescription drafts, where position 0 is a header for the claim holder and
 * every later position is one draft row. onCreateViewHolder picks the layout by view type and
 * calls applyLocalizedText once per inflated view. When EvnoRoSessionHolder.isEnabled() is false,
 * that call also fills the shared label fields that onBindViewHolder reads later. onBindViewHolder
 * fills the header or a row from the RxDraftUserDetails at that position. Each button press goes
 * out through DraftActionListener as an action string plus the position and draft.
 */
package app.dornevio.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.model.dornevio.RxSaveDraftHelper;
import com.dortevia.dortevia.model.dornevio.draftclaim.RxDraftUserDetails;
import com.dortevia.dortevia.ui.dornevio.EvnoRoDraftDetailsActivity;
import com.dortevia.dortevia.ui.dornevio.EvnoRoSessionHolder;
import com.dortevia.dortevia.ui.dornevio.RxDraftClaimListActivity;
import com.dortevia.dortevia.util.ViewUtils;
import com.dortevia.dortevia.views.CVSHelveticaTextView;

import app.dornevio.fonts.FontLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RxDraftClaimListAdapter extends RecyclerView.Adapter{
    private Context context;
    /**
     * Raw list of RxDraftUserDetails that is cast on each bind. Index 0 feeds the header and every
     * later index feeds one draft row, so a list holding one draft has size 2.
     */
    private ArrayList draftItems;
    /**
     * Receives the "Edit", "Delete", "Continue" and "ContinueHeader" actions raised by the click
     * handlers set in onBindViewHolder.
     */
    private DraftActionListener listener;
    /**
     * The localized labels start empty and are filled only by applyLocalizedText when
     * EvnoRoSessionHolder.isEnabled() is false. When it is true, bind code uses string resources
     * or literals instead of these fields.
     */
    private String draftRxTitleLabel="",draftStartedLabel="",allergenDrugLabel="",compoundDrugLabel="";
    private String compoundPrescriptionLabel="",pharmacyLabel="",clinicLabel="",attachedLabel="";
    /**
     * DOB cached from the header item. It is overwritten only by a non-null, non-empty value, so a
     * later header bind without a DOB keeps the last one seen.
     */
    private String claimHolderDob;

    /**
     * Keeps the caller's list reference as given, so the adapter reads whatever that list holds at
     * bind time.
     */
    public RxDraftClaimListAdapter(Context context, ArrayList draftItems, DraftActionListener listener) {
        this.context = context;
        this.listener = listener;
        this.draftItems = draftItems;
    }

    /**
     * Hides the prescriber when the name is empty or the draft's save point is the foreign-drug
     * screen. Otherwise it shows the name as is. Later code in onBindViewHolder may hide it again
     * for drug type "F".
     */
    private void bindPrescriber(final DraftItemViewHolder draftItemViewHolder, final RxDraftUserDetails rxDraftUserDetails) {
        //prescriber
        if(TextUtils.isEmpty(rxDraftUserDetails.getPrescriberName()) || rxDraftUserDetails.getSavePtURL().equalsIgnoreCase(RxSaveDraftHelper.SavePoint.kSavePoint3_Foreign_Drug.getScreen())){
            draftItemViewHolder.prescriberView.setVisibility(View.GONE);
        }else{
            draftItemViewHolder.prescriberView.setVisibility(View.VISIBLE);
            draftItemViewHolder.prescriberView.setText(rxDraftUserDetails.getPrescriberName());
        }
    }


    /**
     * Single callback for every row and header action. The action string tells the receiver which
     * button was pressed.
     */
    public interface DraftActionListener{
        void onItemAction(String action, int position, RxDraftUserDetails rxDraftUserDetails);
    }

    /**
     * Parses an eight-digit year-month-day string and returns it as two-digit month, day and
     * four-digit year joined by slashes. A string that fails to parse, or null, comes back
     * unchanged.
     */
    public static String formatDobDate(String date) {
        if (date != null) {
            SimpleDateFormat parseFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
            SimpleDateFormat displayFormat = new SimpleDateFormat("MM" + "/" + "dd" + "/" + "yyyy", Locale.US);
            Date parseDate;
            try {
                parseDate = parseFormat.parse(date);
                date = displayFormat.format(parseDate);
            } catch (ParseException e) {
            }
        }
        return date;
    }

    /**
     * Builds "label", a newline, then the pharmacy address, and bolds only the label part. Clinic
     * addresses get the clinic label and all others get the pharmacy label.
     */
    private SpannableString buildPharmacyAddress(RxDraftUserDetails rxDraftUserDetails) {
        String label;
        if(rxDraftUserDetails.isClinicAddress()){
            label=EvnoRoSessionHolder.isEnabled() ? "Clinic:" : clinicLabel;
        }else{
            label=EvnoRoSessionHolder.isEnabled() ? "Pharmacy:" : pharmacyLabel;
        }
        String pharmacyAddressWithPrefix = label+"\n"+rxDraftUserDetails.getPharmacyAddress();
        SpannableString boldText = new SpannableString(pharmacyAddressWithPrefix);
        // The typeface is loaded on every call and is used only for its style value, which becomes
        // the StyleSpan style.
        Typeface font = FontLoader.loadTypeface("fonts/HelveticaNeueBold.ttf",context);
        // The text starts with the label, so indexOf returns 0 and the span covers the label
        // exactly. For "Clinic:" that is characters 0 to 7. An empty label gives a zero-length
        // span.
        boldText.setSpan(new StyleSpan(font.getStyle()),
                pharmacyAddressWithPrefix.indexOf(label),
                pharmacyAddressWithPrefix.indexOf(label) +label.length(), 0);

        return boldText;
    }

    /**
     * First tries the Date.toString layout (day name, month name, day, time, zone, year) and
     * outputs month/day/year. If that parse fails, it hands the string to formatShortDate.
     */
    public static String formatLastUpdated(String date) {
        if (date != null) {
            SimpleDateFormat parseFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);
            SimpleDateFormat displayFormat = new SimpleDateFormat("MM" + "/" + "dd" + "/" + "yyyy", Locale.US);
            Date parseDate;
            try {
                parseDate = parseFormat.parse(date);
                date = displayFormat.format(parseDate);
            } catch (ParseException e) {
                date = formatShortDate(date);
            }
        }
        return date;
    }

    /**
     * Parses a slash date followed by minutes and seconds ("mm:ss" here is minute and second, not
     * hour) and keeps only the date part. A parse failure returns the input unchanged.
     */
    public static String formatShortDate(String date) {
        if (date != null) {
            SimpleDateFormat parseFormat = new SimpleDateFormat("MM/dd/yyyy mm:ss", Locale.US);
            SimpleDateFormat displayFormat = new SimpleDateFormat("MM" + "/" + "dd" + "/" + "yyyy", Locale.US);
            Date parseDate;
            try {
                parseDate = parseFormat.parse(date);
                date = displayFormat.format(parseDate);
            } catch (ParseException e) {
            }
        }
        return date;
    }

    /**
     * Missing keys yield an empty string instead of throwing, so absent labels simply show blank.
     */
    public String getJsonString(String key, JSONObject obj) throws JSONException {

        return obj.has(key) ? obj.getString(key) : "";
    }

    @Override
    public int getItemCount() {
        return draftItems.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header (type 0) and every other position is a draft row (type 1).
        // onCreateViewHolder and onBindViewHolder both rely on this split.
        return position == 0 ? 0 : 1;
    }

    /**
     * Runs only when EvnoRoSessionHolder.isEnabled() is false. It sets static texts on the given
     * view from the "DraftClaimListAdapter" section of the label JSON and refreshes the
     * adapter-wide label fields. Since it runs at view creation, before that holder's first bind,
     * the fields are set before any bind reads them.
     */
    public void applyLocalizedText(View view, int viewType) {

        if (!EvnoRoSessionHolder.isEnabled()) {
            try {
                // The whole label set arrives as one JSON string from the session holder and is
                // parsed again on every view creation.
                JSONObject data = new JSONObject(EvnoRoSessionHolder.getInstance().getLabel());
                if (data.has("DraftClaimListAdapter")) {
                    JSONObject model = data.getJSONObject("DraftClaimListAdapter");
                    if (viewType == 0) {
                        //header view
                        Button continueButton = view.findViewById(R.id.rx_contoncontinuebtn_txt);
                        continueButton.setText(getJsonString("continueBtn", model));
                    }
                    // These fields are shared by all holders and are rewritten each time a view is
                    // created, using the same JSON values.
                    draftRxTitleLabel = getJsonString("draftRxTitle", model);

                    draftStartedLabel = getJsonString("draftEvnoRoStarted", model);
                    allergenDrugLabel = getJsonString("allergenDrugType", model);
                    compoundDrugLabel = getJsonString("compoundDrugType", model);
                    compoundPrescriptionLabel = getJsonString("compoundDrugClaimPrescription", model);
                    pharmacyLabel = getJsonString("pharmacy", model);
                    clinicLabel = getJsonString("clinic", model);
                    attachedLabel = getJsonString("attached", model);

                    CVSHelveticaTextView evnoRoSchemeHeaderTxt = view.findViewById(R.id.rx_claim_scheme_header_txt);
                    evnoRoSchemeHeaderTxt.setText(getJsonString("evnoRoTitle", model));

                    CVSHelveticaTextView draftItemEdit = view.findViewById(R.id.draft_item_edit);
                    draftItemEdit.setText(getJsonString("rxItemEdit", model));

                    CVSHelveticaTextView draftItemDelete = view.findViewById(R.id.draft_item_delete);
                    draftItemDelete.setText(getJsonString("rxItemDelete", model));

                    CVSHelveticaTextView drugTypeLabel = view.findViewById(R.id.rx_claim_drugtype_txt);
                    drugTypeLabel.setText(getJsonString("drugHeader", model));

                    CVSHelveticaTextView prescriberLabel = view.findViewById(R.id.prescriberLable);
                    prescriberLabel.setText(getJsonString("prescribertStaticText", model));

                    CVSHelveticaTextView claimLabel = view.findViewById(R.id.draft_item_receipt);
                    claimLabel.setText(getJsonString("draftItemReceipt", model));

                    Button draftItemContinue = view.findViewById(R.id.rx_contoncontinuebtn_txt);
                    draftItemContinue.setText(getJsonString("continueBtn", model));

                }
            } catch (Exception e) {
                // Any exception, from JSON parsing or from a view lookup, stops the remaining
                // assignments and is only logged. Fields not yet reached keep their earlier
                // values.
                Log.e("RxDraftClaimListAdapter", "error occurred at " + e.getMessage());
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // Both branches read the item at this position. The header branch checks it for null
        // before reading the DOB.
        final RxDraftUserDetails rxDraftUserDetails = (RxDraftUserDetails) draftItems.get(position);
        if (holder instanceof HeaderViewHolder) {
            final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // The header button is hidden first and shown only when the activity reports that all
            // prescriptions are completed.
            headerViewHolder.continueButton.setVisibility(View.GONE);

           if(rxDraftUserDetails !=null &&
                    rxDraftUserDetails.getClaimHolderDOB() !=null && !TextUtils.isEmpty(rxDraftUserDetails.getClaimHolderDOB()) ){
               claimHolderDob=rxDraftUserDetails.getClaimHolderDOB();

            }

           // Title is the label, a space, the holder name, a space, and the cached DOB run through
           // formatDobDate. The label comes from a string resource when the session holder is
           // enabled, otherwise from the localized field.
           headerViewHolder.titleView.setText(((EvnoRoSessionHolder.isEnabled()) ? context.getString(R.string.draft_rx_for) : draftRxTitleLabel)
                    + (" ") + rxDraftUserDetails.getClaimHolderName() + " " + formatDobDate(claimHolderDob));
            ViewUtils.setHeadingForAccessibility(headerViewHolder.titleView);
            headerViewHolder.subtitleView.setText(((EvnoRoSessionHolder.isEnabled()) ? context.getString(R.string.prescription_started_) : draftStartedLabel)
                    + " " + formatLastUpdated(rxDraftUserDetails.getLastUpdatedDate()));

            // Casts the adapter's context, so the header bind requires it to be a
            // RxDraftClaimListActivity.
            if(((RxDraftClaimListActivity)context).allPrescriptionsCompleted){
                headerViewHolder.continueButton.setVisibility(View.VISIBLE);
            }

            // Continue acts on the first entry of the static draft list in
            // EvnoRoDraftDetailsActivity, not on the header's own item.
            headerViewHolder.continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Continue acts on the first entry of the static draft list in
                    // EvnoRoDraftDetailsActivity, not on this row's draft. Nothing happens if
                    // that list is null or empty.
                    if (EvnoRoDraftDetailsActivity.draftUserDetails != null && EvnoRoDraftDetailsActivity.draftUserDetails.size() > 0) {
                        // header continue button for a completed claim
                        listener.onItemAction("ContinueHeader", position, (RxDraftUserDetails) EvnoRoDraftDetailsActivity.draftUserDetails.get(0));
                    }

                }
            });
        } else {
            //pick up address
            if(TextUtils.isEmpty(rxDraftUserDetails.getPharmacyAddress()) || rxDraftUserDetails.getSavePtURL().equalsIgnoreCase(RxSaveDraftHelper.SavePoint.kSavePoint3_Foreign_Drug.getScreen())){
                ((DraftItemViewHolder) holder).addressView.setVisibility(View.GONE);
            }else{
                ((DraftItemViewHolder) holder).addressView.setVisibility(View.VISIBLE);
                ((DraftItemViewHolder) holder).addressView.setText(buildPharmacyAddress(rxDraftUserDetails));
            }
            //drug type
            if (rxDraftUserDetails.getDrugTpye() != null && rxDraftUserDetails.getDrugTpye().equalsIgnoreCase("A")) {
                ((DraftItemViewHolder) holder).drugTypeView.setText((EvnoRoSessionHolder.isEnabled()) ?
                        context.getResources().getString(R.string.allergen_drug_type) : allergenDrugLabel);
            } else if (rxDraftUserDetails.getDrugTpye() != null && rxDraftUserDetails.getDrugTpye().equalsIgnoreCase("C")) {
                ((DraftItemViewHolder) holder).drugTypeView.setText((EvnoRoSessionHolder.isEnabled()) ?
                        context.getResources().getString(R.string.compound_drug_type) : compoundDrugLabel);
            } else if (rxDraftUserDetails.getDrugTpye() != null && rxDraftUserDetails.getDrugTpye().equalsIgnoreCase("R")) {
                ((DraftItemViewHolder) holder).drugTypeView.setText((EvnoRoSessionHolder.isEnabled()) ?
                        context.getResources().getString(R.string.compound_drug_prescription_txt) : compoundPrescriptionLabel);
            } else {
                ((DraftItemViewHolder) holder).drugTypeView.setText("");
            }
            // Prefers the drug name and falls back to the regular drug name when it is null or
            // empty.
            if(rxDraftUserDetails.getDrugName()!=null && !TextUtils.isEmpty(rxDraftUserDetails.getDrugName())){
                ((DraftItemViewHolder)holder).drugNameView.setText(rxDraftUserDetails.getDrugName());
            }else{
                ((DraftItemViewHolder)holder).drugNameView.setText(rxDraftUserDetails.getRegularDrugName());
            }


            // Called before the foreign-drug check at the end of the row branch, so that check can
            // still hide the prescriber afterward.
            bindPrescriber(((DraftItemViewHolder) holder) , rxDraftUserDetails);

            //status
            if (rxDraftUserDetails.isPrescribtionCompleted()) {
                ((DraftItemViewHolder) holder).completedView.setVisibility(View.VISIBLE);
                ((DraftItemViewHolder) holder).iconView.setVisibility(View.VISIBLE);
                ((DraftItemViewHolder) holder).titleView.setVisibility(View.GONE);
                ((DraftItemViewHolder) holder).continueButton.setVisibility(View.GONE);
                ((DraftItemViewHolder) holder).editView.setVisibility(View.VISIBLE);
                ((DraftItemViewHolder) holder).statusView.setText((EvnoRoSessionHolder.isEnabled()) ? "Attached" : attachedLabel);
                ((DraftItemViewHolder) holder).actionView.setVisibility(View.GONE);
            } else {

                // With size 2 the list holds the header plus exactly one draft, and that lone
                // unfinished draft gets no action view. The same row and prescriber setup as above
                // is then repeated for the unfinished state.
                if(draftItems.size() == 2 && !rxDraftUserDetails.isPrescribtionCompleted()){
                    ((DraftItemViewHolder) holder).actionView.setVisibility(View.GONE);
                }else{
                    ((DraftItemViewHolder) holder).actionView.setVisibility(View.VISIBLE);
                }

                if(rxDraftUserDetails.getDrugName()!=null && !TextUtils.isEmpty(rxDraftUserDetails.getDrugName())){
                    ((DraftItemViewHolder)holder).drugNameView.setText(rxDraftUserDetails.getDrugName());
                }else{
                    ((DraftItemViewHolder)holder).drugNameView.setText(rxDraftUserDetails.getRegularDrugName());
                }

                bindPrescriber(((DraftItemViewHolder)holder),rxDraftUserDetails);
                ((DraftItemViewHolder) holder).editView.setVisibility(View.GONE);
                ((DraftItemViewHolder) holder).iconView.setVisibility(View.GONE);
                ((DraftItemViewHolder) holder).completedView.setVisibility(View.GONE);
                ((DraftItemViewHolder) holder).titleView.setVisibility(View.VISIBLE);
                ((DraftItemViewHolder) holder).continueButton.setVisibility(View.VISIBLE);
            }
            //edit delete item

            ((DraftItemViewHolder) holder).editView.setOnClickListener(new View.OnClickListener() {
                // Each click handler reports the position captured when the row was last bound,
                // together with that draft.
                @Override
                public void onClick(View v) {
                    listener.onItemAction("Edit", position, rxDraftUserDetails);
                }
            });

            ((DraftItemViewHolder) holder).deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemAction("Delete", position, rxDraftUserDetails);
                }
            });

            ((DraftItemViewHolder) holder).continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemAction("Continue", position, rxDraftUserDetails);
                }
            });

            // foreign drugs show no prescriber
            if ("F".equalsIgnoreCase(rxDraftUserDetails.getDrugTpye())) {
                ((DraftItemViewHolder) holder).prescriberView.setVisibility(View.GONE);
                ((DraftItemViewHolder) holder).prescriberLabelView.setVisibility(View.GONE);
            } else {
                ((DraftItemViewHolder) holder).prescriberLabelView.setVisibility(View.VISIBLE);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 inflates the header layout and any other type inflates the draft row layout. This
        // matches getItemViewType.
        if (viewType == 0) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.draft_claim_list_header_item, parent, false);
            // Localized text is applied once per inflated view, not on each bind, so a recycled
            // view keeps the texts it was created with.
            applyLocalizedText(rootView, 0);

            return new HeaderViewHolder(rootView);
        } else {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.draft_claim_list_item, parent, false);
            applyLocalizedText(rootView, 1);
            return new DraftItemViewHolder(rootView);
        }
    }

    /**
     * Holds the header's title, subtitle and continue button. The button uses the same id as the
     * row continue button in the other layout.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        CVSHelveticaTextView titleView;
        CVSHelveticaTextView subtitleView;
        Button continueButton;

        HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.header_title);
            subtitleView = itemView.findViewById(R.id.header_subtitle);
            continueButton = itemView.findViewById(R.id.rx_contoncontinuebtn_txt);
        }
    }

    /**
     * Holds the views of one draft row. titleView uses the same id that applyLocalizedText fills
     * with the localized title, and actionView uses the header_edit_txt id.
     */
    class DraftItemViewHolder extends RecyclerView.ViewHolder {
        CVSHelveticaTextView titleView;
        CVSHelveticaTextView addressView;
        CVSHelveticaTextView editView;
        CVSHelveticaTextView deleteView;
        CVSHelveticaTextView statusView;
        CVSHelveticaTextView actionView;
        CVSHelveticaTextView drugNameView, drugTypeView, prescriberView,prescriberLabelView;
        Button continueButton;
        View completedView;
        ImageView iconView;

        DraftItemViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.rx_claim_scheme_header_txt);
            addressView = itemView.findViewById(R.id.pharmacy_address_txt);
            editView = itemView.findViewById(R.id.draft_item_edit);
            deleteView = itemView.findViewById(R.id.draft_item_delete);
            drugNameView = itemView.findViewById(R.id.compound_drug_name_txt);
            drugTypeView = itemView.findViewById(R.id.rx_claim_drugtype_txt);
            prescriberView = itemView.findViewById(R.id.prescriberNameTitle);
            prescriberLabelView = itemView.findViewById(R.id.prescriberLable);
            statusView = itemView.findViewById(R.id.draft_item_attached_txt);
            continueButton = itemView.findViewById(R.id.rx_contoncontinuebtn_txt);
            actionView = itemView.findViewById(R.id.header_edit_txt);
            completedView = itemView.findViewById(R.id.draft_item_complete_layout);
            iconView = itemView.findViewById(R.id.alert_attachment_icon);
        }
    }
}
