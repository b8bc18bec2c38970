/*
 * Binds archived prescription claim rows. Each row shows the drug name, an optional rx number, an
 * optional prescriber line with a bold prefix, and a multi-line pharmacy address, and hides any
 * container whose data is empty. onCreateViewHolder inflates a row and applies JSON labels to it
 * before the holder caches its views. applyJsonLabels also writes the static prescriberName that
 * bindItem uses as the prescriber prefix, so that label is shared by every adapter instance. The
 * adapter keeps the caller's list by reference and reads its size on each count.
 */
package com.dortevia.dortevia.ui.rxclaimarchieve;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.ui.dornevio.EvnoRoSessionHolder;
import com.dortevia.dortevia.util.EvnoRoErrorMessageUtils;
import com.dortevia.dortevia.views.CVSHelveticaTextView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Lists archived prescription claims. Every element of items must be a
 * EvnoRoDetailActivity.PrescriptionItem2, or bindItem throws ClassCastException.
 */
public class DorneVioListAdapter extends RecyclerView.Adapter {
    private ArrayList items;
    private ClaimItemListener listener;
    private Context context;
    /**
     * Prefix used by bindItem only while EvnoRoSessionHolder.isEnabled() is true.
     */
    private static String prescriberLabel ="Prescriber:";
    /**
     * Static prefix used while isEnabled() is false. It defaults to a single space and is
     * overwritten by applyJsonLabels, which runs only in that same mode, so the JSON label reaches
     * the rows whose binding reads it.
     */
    private static String prescriberName =" ";
    public DorneVioListAdapter(Context context, ArrayList items, ClaimItemListener listener) {
        this.context = context;
        this.listener = listener;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ClaimViewHolder) holder, position);
    }
    public void bindItem(ClaimViewHolder holder, int position){
        EvnoRoDetailActivity.PrescriptionItem2 item = ((EvnoRoDetailActivity.PrescriptionItem2) items.get(position));
        holder.titleText.setText(item.drugName);
        // TextUtils.isEmpty treats both null and "" as empty, so either value hides the rx-number
        // container.
        if (!TextUtils.isEmpty(item.rxNumber)) {
            holder.subtitleContainer.setVisibility(View.VISIBLE);
            holder.subtitleText.setText(item.rxNumber);
        } else {
            holder.subtitleContainer.setVisibility(View.GONE);
        }
        if ((!TextUtils.isEmpty(item.prescriberFirstName)) || (!TextUtils.isEmpty(item.prescriberLastName))) {
            holder.prescriberContainer.setVisibility(View.VISIBLE);
            // A missing first or last name is shown as empty, since only one of the two
            // names needs to be present.
            String prefix = String.valueOf((EvnoRoSessionHolder.isEnabled())? prescriberLabel:prescriberName);
            // For example, with isEnabled() true, a first name F and a null last name, the text is
            // "Prescriber:" + " " + "F" + " " + "" = "Prescriber: F ", and the bold span covers
            // the first 11 characters.
            SpannableString spannableString=new SpannableString(prefix + " " + (item.prescriberFirstName == null ? "" : item.prescriberFirstName) + " " + (item.prescriberLastName == null ? "" : item.prescriberLastName));
            // The bold span covers exactly the label prefix that was used.
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.prescriberText.setText(spannableString);
        } else {
            holder.prescriberContainer.setVisibility(View.GONE);
        }
        // Puts the pharmacy name on the first line and each street line on its own line below it,
        // then the city, with state and zip added to the city line after spaces. For example, name
        // P, addr1 A, addr2 A, city C, state S and zip Z give "P\nA\nC S Z". When the name is
        // empty, the text starts with a line break.
        String address = "";
        if (item.pharmacyName!=null && !TextUtils.isEmpty(item.pharmacyName)) {
            address += item.pharmacyName;
        }
        if (item.pharmacyAddr1!=null && !TextUtils.isEmpty(item.pharmacyAddr1)) {
            address += "\n" + item.pharmacyAddr1;
        }
        if (item.pharmacyAddr2!=null && !TextUtils.isEmpty(item.pharmacyAddr2)) {
            // A second address line equal to the first is skipped, so duplicated street data
            // appears once.
            if(!item.pharmacyAddr2.equals(item.pharmacyAddr1)) {
                address += "\n" + item.pharmacyAddr2;
            }
        }
        if (item.pharmacyCity!=null && !TextUtils.isEmpty(item.pharmacyCity)) {
            address += "\n" + item.pharmacyCity;
        }
        if (item.pharmacyState!=null && !TextUtils.isEmpty(item.pharmacyState)) {
            address += " " + item.pharmacyState;
        }
        if (item.pharmacyZip!=null && !TextUtils.isEmpty(item.pharmacyZip)) {
            address += " " + item.pharmacyZip;
        }
        // The details container is hidden only when every address part was empty.
        if (address!=null && !TextUtils.isEmpty(address)) {
            holder.detailsContainer.setVisibility(View.VISIBLE);
            holder.detailsText.setVisibility(View.VISIBLE);
            holder.detailsText.setText(address);
        } else {
            holder.detailsContainer.setVisibility(View.GONE);
            // The details text is hidden here and shown again in the visible branch.
            holder.detailsText.setVisibility(View.GONE);
        }
    }

    @Override
    public ClaimViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView =  LayoutInflater.from(parent.getContext())
                .inflate(R.layout.archive_list_item, parent, false);
        // Labels are applied once per inflated row, not on each bind, so recycled rows keep the
        // labels they received at inflation.
        applyJsonLabels(itemView);
        return new ClaimViewHolder(itemView);
    }
    public void applyJsonLabels(View view) {
            // Runs only while isEnabled() is false. This is the same mode in which bindItem reads
            // prescriberName, so the label written here becomes the prefix on bound rows.
            if (!EvnoRoSessionHolder.isEnabled()) {
                try {
                    JSONObject labels = new JSONObject(EvnoRoSessionHolder.getInstance()
                            .getLabel());
                    // When the section is absent, the layout texts and the previous prescriberName
                    // are kept unchanged.
                    if (labels.has("ClaimsCloningListAdapter")) {
                        JSONObject claimsArchiveDetailsLabels = labels
                                .getJSONObject("ClaimsCloningListAdapter");

                        CVSHelveticaTextView rx = (CVSHelveticaTextView) view
                                .findViewById(R.id.rx);
                        rx.setText(EvnoRoErrorMessageUtils.getDataForKey("rx", claimsArchiveDetailsLabels));

                        CVSHelveticaTextView rxNumber = (CVSHelveticaTextView) view
                                .findViewById(R.id.rx_number);
                        rxNumber.setText(EvnoRoErrorMessageUtils.getDataForKey("rxNumber", claimsArchiveDetailsLabels));

                        CVSHelveticaTextView prescriber = (CVSHelveticaTextView) view
                                .findViewById(R.id.prescriber);
                        prescriber.setText(EvnoRoErrorMessageUtils.getDataForKey("prescriber", claimsArchiveDetailsLabels));
                        // Overwritten on every row inflation with the same value shown in the
                        // prescriber header, and shared through the static field by all instances.
                        prescriberName =EvnoRoErrorMessageUtils.getDataForKey("prescriber", claimsArchiveDetailsLabels);
                        CVSHelveticaTextView pharmacy = (CVSHelveticaTextView) view
                                .findViewById(R.id.pharmacy);
                        pharmacy.setText(EvnoRoErrorMessageUtils.getDataForKey("pharmacy", claimsArchiveDetailsLabels));
                    }
                } catch (Exception e) {
                    // Any exception from parsing or lookup is logged. Labels set before the
                    // failure keep their new values.
                    Log.e("MedicationListAdapter", "error occurred at "
                            + e.getMessage());
                }
            }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface ClaimItemListener  {}

    /**
     * Looks up each row view once when the holder is created, so bindItem reuses these references
     * on every rebind. An id missing from the layout leaves its field null.
     */
    class ClaimViewHolder extends RecyclerView.ViewHolder {
        CVSHelveticaTextView titleText;
        CVSHelveticaTextView subtitleText;
        CVSHelveticaTextView prescriberText;
        CVSHelveticaTextView detailsText;
        CVSHelveticaTextView footerText;
        ViewGroup headerContainer;
        ViewGroup subtitleContainer;
        ViewGroup prescriberContainer;
        ViewGroup detailsContainer;
        ViewGroup footerContainer;

        ClaimViewHolder(View view) {
            super(view);
            titleText = (CVSHelveticaTextView) view.findViewById(R.id.title_text);
            subtitleText = (CVSHelveticaTextView) view.findViewById(R.id.subtitle_text);
            prescriberText = (CVSHelveticaTextView) view.findViewById(R.id.prescriber_text);
            detailsText = (CVSHelveticaTextView) view.findViewById(R.id.pharmacy_text);
            footerText = (CVSHelveticaTextView) view.findViewById(R.id.footer_text);
            headerContainer = (ViewGroup) view.findViewById(R.id.header_container);
            subtitleContainer = (ViewGroup) view.findViewById(R.id.subtitle_container);
            prescriberContainer = (ViewGroup) view.findViewById(R.id.prescriber_container);
            detailsContainer = (ViewGroup) view.findViewById(R.id.pharmacy_container);
            footerContainer = (ViewGroup) view.findViewById(R.id.footer_container);
        }
    }

}
