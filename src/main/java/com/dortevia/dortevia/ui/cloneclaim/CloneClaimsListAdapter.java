/*
 * Binds each claim row of a RecyclerView from a list of CustomerProfile objects and sends row
 * actions back through OnClaimClickListener. onCreateViewHolder inflates the row and calls
 * loadLabels, which fills that row's static text and the adapter's shared label fields from the
 * label JSON held by EvnoRoSessionHolder. onBindViewHolder then goes through bindItem, which sets
 * up the footer for the final row, and then populateClaimFields, which writes the claim's values
 * and click handlers. The footer click asks for more claims by calling the listener with position
 * -1 and a null claim.
 */
package com.dortevia.dortevia.ui.cloneclaim;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model2.CustomerProfile;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.ui.dornevio.EvnoRoProgressDialogView;
import com.dortevia.dortevia.ui.dornevio.EvnoRoSessionHolder;
import com.dortevia.dortevia.views.CVSHelveticaTextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists claims as CustomerProfile rows. The last row has a footer with a "load more" action that
 * is hidden once every claim is loaded. Label text comes from resources when EvnoRoSessionHolder
 * is enabled, and from the label JSON otherwise.
 */
public class CloneClaimsListAdapter extends RecyclerView.Adapter {


    /**
     * Raw list whose elements are cast to CustomerProfile on bind. It is the caller's own list
     * object, so items the caller adds show up once the adapter is notified.
     */
    private ArrayList claims;
    private Context context;
    private OnClaimClickListener listener;
    private String allergenLabel ="Allergen";
    /**
     * Shared label strings set by loadLabels from the label JSON. They stay empty when
     * EvnoRoSessionHolder is enabled, because binding then takes text from string resources or
     * fixed literals instead.
     */
    private String viewDetailsText ="";
    private String hideDetailsText="";
    private String rxLabel="";
    private String cloneRxText="";
    private String loadingText = "";
    private String loadingDescText = "";
    private String closedText = "";
    private String confirmationNumberText = "";
    private String submittedText = "";
    private String claimProcessedText = "";
        private String forText="";

    /**
     * The context must be a DorneVioCloningListActivity, because bindItem and the footer click
     * cast it to that type to read totalClaimsCount and to run on its UI thread.
     */
    public CloneClaimsListAdapter(Context context, ArrayList claims, OnClaimClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.claims=claims;
    }



    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }



    /**
     * The clone link passes the bound position and claim, while the load-more footer passes -1 and
     * null, so implementations must handle that pair.
     */
    public interface OnClaimClickListener {
        void onClaimClick(int position, CustomerProfile claim);
    }

    /**
     * Looks up every view of item_claims_clone_rv once per inflated row, so binding a recycled row
     * does no findViewById calls.
     */
    class ClaimViewHolder extends RecyclerView.ViewHolder {
        CVSHelveticaTextView rxText, cloneRxLink;
        CVSHelveticaTextView statusText, confirmationText, submittedText, prescriberValue, pharmacyValue, amountText;
        CVSHelveticaTextView approvedText, rejectedText, prescriberLabel, pharmacyLabel;
        ImageView expandIcon;
        LinearLayout detailsLayout, approvedLayout, rejectedLayout, footerLayout;
        LinearLayout cloneLayout, cloneClickLayout;
        public CVSHelveticaTextView detailsToggle,loadMoreText;
        public EvnoRoProgressDialogView progressView;
        ClaimViewHolder(View itemView) {
            super(itemView);
            rxText = itemView.findViewById(R.id.tv_rx);
            detailsToggle = itemView.findViewById(R.id.toggleDetails);
            statusText = itemView.findViewById(R.id.tv_status_text);
            confirmationText = itemView.findViewById(R.id.tv_confirmation_text);
            submittedText = itemView.findViewById(R.id.tv_submitted);
            prescriberValue = itemView.findViewById(R.id.tv_prescriber_value);
            pharmacyValue = itemView.findViewById(R.id.tv_pharmacy_value);
            amountText = itemView.findViewById(R.id.tv_amount);
            prescriberLabel = itemView.findViewById(R.id.tv_prescriber_label);
            pharmacyLabel = itemView.findViewById(R.id.tv_pharmacy_label);
            cloneRxLink = itemView.findViewById(R.id.tv_clone_rx_link);
            expandIcon = itemView.findViewById(R.id.ic_expand_icon);
            detailsLayout = itemView.findViewById(R.id.ll_details_layout);
            approvedLayout = itemView.findViewById(R.id.ll_approved);
            rejectedLayout = itemView.findViewById(R.id.ll_rejected);
            approvedText = itemView.findViewById(R.id.tv_approved);
            rejectedText = itemView.findViewById(R.id.tv_rejected);
            footerLayout = itemView.findViewById(R.id.ll_footer);
            loadMoreText =itemView.findViewById(R.id.tv_load_more);
            cloneClickLayout = itemView.findViewById(R.id.ll_clone_click_layout);
            progressView =itemView.findViewById(R.id.progressView);
            cloneLayout = itemView.findViewById(R.id.ll_clone_layout);
        }
    }

    /**
     * Writes one claim into the holder and resets the expandable state, because a recycled holder
     * may still show the open panel or hidden clone layout of its previous claim. Fields map
     * through the CustomerProfile getters as they stand: first name is the rx value, brand the
     * confirmation number, policy number the amount, mobile the approval code, last visit the
     * approval or rejection note, email the status, house number the closed value, dealer code the
     * submission value, gender the prescriber and city the pharmacy.
     */
    private void populateClaimFields(final ClaimViewHolder holder, final int position) {
        final CustomerProfile claim = (CustomerProfile) claims.get(position);

        // Example: the label "Rx" with first name "123" gives "Rx 123 " with only the first two
        // characters bold. The trailing space comes from the empty suffix.
        setTextWithBoldPrefix(holder.rxText, EvnoRoSessionHolder.isEnabled() ? context.getResources().getString(R.string.strength_tablet) : rxLabel, claim.getFirstName(), "");
        holder.rxText.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        holder.detailsToggle.setText(EvnoRoSessionHolder.isEnabled() ? context.getResources().getString(R.string.view_details) : viewDetailsText);
        // Every bind starts collapsed with the clone layout visible, which undoes anything the
        // toggle did to this holder for an earlier claim.
        holder.detailsLayout.setVisibility(View.GONE);
        holder.cloneLayout.setVisibility(View.VISIBLE);
        holder.detailsToggle.setContentDescription(context.getResources().getString(R.string.view_details)+ (EvnoRoSessionHolder.isEnabled() ? "For" :forText )+claim.getFirstName()+" "+claim.getBrand());
        holder.detailsToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The state is read from the toggle's own text: a match with the hide label means
                // the panel is open and gets collapsed, and anything else expands it. This works
                // only while the text set here and at bind come from the same label source.
                if (TextUtils.equals(holder.detailsToggle.getText(), EvnoRoSessionHolder.isEnabled() ? context.getString(R.string.hide_details) : hideDetailsText)) {
                    holder.detailsToggle.setText( EvnoRoSessionHolder.isEnabled() ?  context.getResources().getString(R.string.view_details) : viewDetailsText);
                    holder.detailsToggle.setContentDescription(context.getResources().getString(R.string.view_details)+  (EvnoRoSessionHolder.isEnabled() ? "For" :forText )+claim.getFirstName()+" "+claim.getBrand());
                    holder.detailsLayout.setVisibility(View.GONE);
                    holder.detailsLayout.setFocusable(false);
                } else {
                    holder.detailsToggle.setText(EvnoRoSessionHolder.isEnabled() ? context.getResources().getString(R.string.hide_details) : hideDetailsText);
                    holder.detailsToggle.setContentDescription(context.getResources().getString(R.string.hide_details)+(EvnoRoSessionHolder.isEnabled() ? "For" :forText) +
                            claim.getFirstName()+" "+claim.getBrand());
                    holder.detailsLayout.setVisibility(View.VISIBLE);
                    // A non-blank job title hides the approval block and the clone layout on
                    // expand, and collapsing does not bring them back; only the next bind does.
                    // getJobTitle() must not return null, since it is trimmed before the check.
                    if(!TextUtils.isEmpty(claim.getJobTitle().trim()))
                    {
                        holder.approvedLayout.setVisibility(View.GONE);
                        holder.cloneLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
        holder.cloneRxLink.setContentDescription(context.getResources().getString(R.string.clone_rx)+ "For" +claim.getFirstName()+" "+claim.getBrand());
        holder.cloneRxLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the value captured when this row was bound, not read again from the
                // holder at click time.
                listener.onClaimClick(position, claim);
            }
        });
        // The amount gets a dollar sign here, but the fallback branch below overwrites it with the
        // bare policy number.
        holder.amountText.setText("$"+claim.getPolicyNumber());

        // The approval code comes from getMobile(): "a" shows the approved block with the
        // last-visit text, "c" shows the rejected block, and empty or any other value hides both.
        // The match ignores case, so "A" also selects approved.
        if (!TextUtils.isEmpty(claim.getMobile()) && claim.getMobile().toLowerCase().equalsIgnoreCase("a") ) {
            holder.approvedLayout.setVisibility(View.VISIBLE);
            holder.rejectedLayout.setVisibility(View.GONE);
            holder.approvedText.setText(claim.getLastVisit());
        }else if(!TextUtils.isEmpty(claim.getMobile()) && claim.getMobile().toLowerCase().equalsIgnoreCase("c"))
        {
            holder.rejectedLayout.setVisibility(View.VISIBLE);
            holder.approvedLayout.setVisibility(View.GONE);
            holder.rejectedText.setText(claim.getLastVisit());
        }
        else {
            holder.approvedLayout.setVisibility(View.GONE);
            holder.rejectedLayout.setVisibility(View.GONE);
            holder.amountText.setText(claim.getPolicyNumber());
        }

        // Any case of "In process" shows the processed label; every other status shows the closed
        // prefix plus the house number. getEmail() must not return null here.
        if(claim.getEmail().equalsIgnoreCase("In process")){
           holder.statusText.setText(EvnoRoSessionHolder.isEnabled() ? context.getString(R.string.claim_processed) : claimProcessedText);
        }else{
            // With the holder disabled, the JSON label gets a space added. For example, closedText
            // "Closed" and house number "A1" give "Closed A1". With it enabled, the literal
            // "Closed: " is used instead.
            holder.statusText.setText((EvnoRoSessionHolder.isEnabled() ?"Closed: " : closedText +" ") + claim.getHouseNumber());
        }

        holder.confirmationText.setText((EvnoRoSessionHolder.isEnabled() ?"Confirmation number: " : confirmationNumberText +" ") + claim.getBrand());
        holder.submittedText.setText((EvnoRoSessionHolder.isEnabled() ?"Submitted: " : submittedText +" ") + claim.getDealerCode());
        // Label and value are shown on the non-empty path and hidden otherwise.
        if (claim.getGender() != null && !TextUtils.isEmpty(claim.getGender())) {
            holder.prescriberLabel.setVisibility(View.VISIBLE);
            holder.prescriberValue.setVisibility(View.VISIBLE);
            holder.prescriberValue.setText(claim.getGender());
        } else {
            holder.prescriberValue.setVisibility(View.GONE);
            holder.prescriberLabel.setVisibility(View.GONE);
        }

        if (claim.getCity() != null && !TextUtils.isEmpty(claim.getCity())) {
            holder.pharmacyLabel.setVisibility(View.VISIBLE);
            holder.pharmacyValue.setVisibility(View.VISIBLE);
            holder.pharmacyValue.setText(claim.getCity());
        } else {
            holder.pharmacyValue.setVisibility(View.GONE);
            holder.pharmacyLabel.setVisibility(View.GONE);
        }

            // Since click handlers run on the UI thread, runOnUiThread executes the Runnable at
            // once. So the load-more text is hidden and the progress view shows the loading
            // strings before the listener receives -1 and null.
            holder.expandIcon.setVisibility(View.VISIBLE);
            holder.cloneClickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.loadMoreText.setVisibility(View.GONE);
                    ((DorneVioCloningListActivity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            holder.progressView.setVisibility(View.VISIBLE);
                            holder.progressView.setLoadingInfoTxt(EvnoRoSessionHolder.isEnabled() ? context.getString(R.string.loading_title) : loadingText,
                                    EvnoRoSessionHolder.isEnabled() ? context.getString(R.string.loading_desc) : loadingDescText);
                        }
                    });
                    listener.onClaimClick(-1, null);
                }
            });
    }

    /**
     * Joins prefix, text and suffix with single spaces and bolds only the prefix range. An empty
     * prefix gives a zero-length span, and a null text is joined as the word "null".
     */
    private void setTextWithBoldPrefix(TextView textView, String prefix, String text, String suffix) {
        String fullText = prefix + " " + text + " " + suffix;
        SpannableString spannableString = new SpannableString(fullText);

        // Apply bold style to the prefix
        StyleSpan boldSpan = new StyleSpan(android.graphics.Typeface.BOLD);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the bold from spreading to characters inserted at either
        // edge of the prefix.
        spannableString.setSpan(boldSpan, 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(spannableString);
    }

    @Override
    public int getItemCount() {
        return claims.size();
    }

    /**
     * A missing key yields an empty string, so an absent label blanks its view or field instead of
     * throwing.
     */
    public String getJsonString(String jsonKey,JSONObject jsonObjReason) throws JSONException {
        return jsonObjReason.has(jsonKey)?jsonObjReason.getString(jsonKey):"";
    }
    /**
     * Sets the footer state before writing the fields. Only the last row shows the footer, with
     * load-more visible and progress hidden, and the click layout is hidden once the activity's
     * totalClaimsCount equals the list size. For example, 20 of 20 claims hides it, while 20 of 35
     * leaves it alone. An empty list has no last row, so no footer is shown.
     */
    public void bindItem(ClaimViewHolder holder, int position) {



        if(position==(claims.size()-1)){
                holder.footerLayout.setVisibility(View.VISIBLE);
                holder.loadMoreText.setVisibility(View.VISIBLE);
                holder.progressView.setVisibility(View.GONE);
                if(((DorneVioCloningListActivity) context).totalClaimsCount==claims.size()) {
                    holder.cloneClickLayout.setVisibility(View.GONE);
                }
        }else{
            holder.footerLayout.setVisibility(View.GONE);
        }
        populateClaimFields(holder, position);

    }

    @Override
    public ClaimViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // loadLabels runs once per inflated row, not per bind, so recycled rows keep the static
        // text they were given when created.
        View ncp0DrugCard = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_claims_clone_rv, parent, false);
        ClaimViewHolder viewHolder = new ClaimViewHolder(ncp0DrugCard);
        loadLabels(ncp0DrugCard);
        return viewHolder;

    }
    /**
     * Does work only when EvnoRoSessionHolder is disabled. It reads the "ClaimsCloningListAdapter"
     * section and writes its strings both into this row's views and into the adapter's shared
     * fields. Any exception stops the remaining assignments and is only logged, so later fields
     * keep their earlier values.
     */
    public void loadLabels(View itemView){
        if (!EvnoRoSessionHolder.isEnabled())
        {
            try
            {       String lblJson = EvnoRoSessionHolder.getInstance().getLabel();
                JSONObject jsonObject = new JSONObject(lblJson);
                if(jsonObject.has("ClaimsCloningListAdapter"))
                {
                        JSONObject jsonObjReason = jsonObject.getJSONObject("ClaimsCloningListAdapter");
                        CVSHelveticaTextView cvsHelveticaTextView=itemView.findViewById(R.id.tv_load_more);
                        cvsHelveticaTextView.setText(getJsonString("loadMore", jsonObjReason));
                        cvsHelveticaTextView=itemView.findViewById(R.id.tv_clone_rx_link);
                        cvsHelveticaTextView.setText(getJsonString("cloneRXLink", jsonObjReason));
                        cvsHelveticaTextView=itemView.findViewById(R.id.tv_complete);
                        cvsHelveticaTextView.setText(getJsonString("complete", jsonObjReason));
                        cvsHelveticaTextView=itemView.findViewById(R.id.tv_load_more_title);
                    cvsHelveticaTextView.setText(getJsonString("loadMore", jsonObjReason));

                    cvsHelveticaTextView=itemView.findViewById(R.id.tv_continue_draft);
                    cvsHelveticaTextView.setText(getJsonString("continueDraft", jsonObjReason));
                    cvsHelveticaTextView=itemView.findViewById(R.id.tv_allergen_title_text);
                    cvsHelveticaTextView.setText(getJsonString("allergenIngTitle", jsonObjReason));
                    cvsHelveticaTextView=itemView.findViewById(R.id.tv_prescriber_label);
                    cvsHelveticaTextView.setText(getJsonString("prescriber", jsonObjReason));
                    cvsHelveticaTextView=itemView.findViewById(R.id.tv_pharmacy_label);
                    cvsHelveticaTextView.setText(getJsonString("pharmacy", jsonObjReason));
                    // This is the second write to the clone link view: the "cloneRX" value
                    // replaces the "cloneRXLink" text set above.
                    cvsHelveticaTextView=itemView.findViewById(R.id.tv_clone_rx_link);
                    cvsHelveticaTextView.setText(getJsonString("cloneRX", jsonObjReason));
                    cvsHelveticaTextView=itemView.findViewById(R.id.tv_rx);
                    cvsHelveticaTextView.setText(getJsonString("rx", jsonObjReason));
                    cvsHelveticaTextView=itemView.findViewById(R.id.tv_confirmation);
                        cvsHelveticaTextView.setText(getJsonString("confirmIngTitle", jsonObjReason));
                        // These fields are read by populateClaimFields and the load-more click.
                        // They are already set at first bind because this method runs from
                        // onCreateViewHolder.
                        viewDetailsText=getJsonString("viewDetails",jsonObjReason);
                        hideDetailsText=getJsonString("hideDetails",jsonObjReason);
                        cloneRxText=getJsonString("cloneRX",jsonObjReason);
                        loadingText = getJsonString("loading",jsonObjReason);
                        loadingDescText = getJsonString("loadingDesc",jsonObjReason);
                        closedText=getJsonString("closed", jsonObjReason);
                        confirmationNumberText=getJsonString("confirmationNumber", jsonObjReason);
                        submittedText=getJsonString("submitted", jsonObjReason);
                        claimProcessedText=getJsonString("claim_processed", jsonObjReason);
                        rxLabel=getJsonString("rx", jsonObjReason);
                        forText= getJsonString("for",jsonObjReason);
                }

            }
            catch (Exception e)
            {
                Log.e("ClaimsCloningListAdapter", "error occurred at " + e.getMessage());
            }

        }
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast always holds, because onCreateViewHolder ignores viewType and only builds
        // ClaimViewHolder.
        bindItem((ClaimViewHolder) holder, position);

    }
}
