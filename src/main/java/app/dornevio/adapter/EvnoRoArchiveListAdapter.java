/*
 * Renders archived claims (WfrId items) as cards with member name, submission date, requested
 * amount, confirmation number and a status block, and adds a load-more control to the last row.
 * With the EvnoRoSessionHolder flag on, text comes from string resources. With it off,
 * loadLocalizedStrings reads the "UserClaimSubmitted" object of the session's JSON label, writes
 * fixed captions straight into each newly created row view, and stores prefix strings in fields
 * that bindDetails concatenates later. bindItem sets the load-more state and then calls
 * bindDetails. The details link and the load-more button both report to one ItemClickListener;
 * load-more sends position -1 and a null item.
 */
package app.dornevio.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.model.dornevio.draftclaim.WfrId;
import com.dortevia.dortevia.ui.rxclaimarchieve.EvnoRoArchiveActivity;
import com.dortevia.dortevia.ui.dornevio.EvnoRoProgressDialogView;
import com.dortevia.dortevia.ui.dornevio.EvnoRoSessionHolder;
import com.dortevia.dortevia.util.EvnoRoErrorMessageUtils;
import com.dortevia.dortevia.views.CVSHelveticaTextView;

import java.util.ArrayList;

import org.json.JSONObject;

public class EvnoRoArchiveListAdapter extends RecyclerView.Adapter {

    /**
     * Elements must be WfrId. The list size is also compared with the hosting activity's
     * claimTotalCount to decide whether more claims can be requested.
     */
    private ArrayList items;
    private Context context;
    private ItemClickListener listener;
    /**
     * These localized fragments start as "" and are filled only when the flag is off and the label
     * holds "UserClaimSubmitted". Otherwise the concatenations in bindDetails begin with an empty
     * prefix followed by a space.
     */
    private String loadingText = "";
    private String loadingMessage = "";
    private String mailMessage = "";
    private String forText = "";
    private String submittedText = "";
    private String confirmationText = "";
    private String mailMessageDetail = "";

    public EvnoRoArchiveListAdapter(Context context, ArrayList items, ItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rx_claim_archieve_item_layout, parent, false);
        // Runs once per created view, not per bind. It sets texts that bindDetails never
        // overwrites (the details link, both status texts and the load-more text), so they persist
        // while the holder is recycled. It also re-reads the label into the shared fields each
        // time.
        loadLocalizedStrings(view);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout loadMoreButton;
        LinearLayout loadMoreLayout;
        EvnoRoProgressDialogView loadingDialog;
        CVSHelveticaTextView loadMoreText;
        CVSHelveticaTextView memberNameText;
        CVSHelveticaTextView createDateText;
        CVSHelveticaTextView requestedAmountText;
        CVSHelveticaTextView staticNumberText;
        CVSHelveticaTextView statusText;
        View statusBackground;
        ImageView statusIcon;
        CVSHelveticaTextView statusLabel;
        CVSHelveticaTextView updateDateText;
        CVSHelveticaTextView detailsButton;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            memberNameText = itemView.findViewById(R.id.rx_claim_history_item_member_name_text);
            createDateText = itemView.findViewById(R.id.rx_claim_history_item_create_date_text);
            requestedAmountText = itemView.findViewById(R.id.rx_claim_history_item_requested_amt_text);
            staticNumberText = itemView.findViewById(R.id.rx_claim_history_item_static_number_text);
            statusText = itemView.findViewById(R.id.rx_claim_history_item_status_text);
            statusLabel = itemView.findViewById(R.id.rx_claim_history_item_status_label);
            statusBackground = itemView.findViewById(R.id.rx_claim_history_item_status_holder_view);
            statusIcon = itemView.findViewById(R.id.rx_claim_history_item_status_icon);
            updateDateText = itemView.findViewById(R.id.rx_claim_history_item_update_date_text);
            detailsButton = itemView.findViewById(R.id.rx_claim_history_item_details_text_view);
            loadMoreLayout = itemView.findViewById(R.id.rx_claim_archieve_load_more_layout);
            loadMoreText = itemView.findViewById(R.id.rx_claim_history_item_loadmore_text_view);
            loadMoreButton = itemView.findViewById(R.id.rx_claim_history_item_loadmore_button);
            loadingDialog = itemView.findViewById(R.id.rx_claim_archieve_progress_dialog);
        }
    }


    private void bindDetails(final ViewHolder holder, final int position, final WfrId item) {
        // With the flag on, first and last name are joined and passed as one argument to the
        // resource's format string. With it off, they follow the forText prefix: forText "For"
        // with names X and Y gives "For X Y".
        holder.memberNameText.setText(EvnoRoSessionHolder.isEnabled() ? String.format(context.getString(R.string.rx_claim_history_name), item.getMemberFName() + " " + item.getMemberLName()) :
                forText + " " + item.getMemberFName() + " " + item.getMemberLName());
        holder.createDateText.setText(EvnoRoSessionHolder.isEnabled() ? String.format(context.getString(R.string.rx_claim_history_submitted_on), item.getCreate_ts()) :
                submittedText + " " + item.getCreate_ts());
        // The amount always uses the resource format, whatever the flag, because
        // loadLocalizedStrings reads no amount key.
        holder.requestedAmountText.setText(String.format(context.getString(R.string.rx_claim_item_amount_format), item.getRequestedAmt()));
        holder.staticNumberText.setText(EvnoRoSessionHolder.isEnabled() ? String.format(context.getString(R.string.rx_claim_history_number), item.getStaticNo()) :
                confirmationText + " " + item.getStaticNo());
        // The status is lowercased and then compared ignoring case, so any casing of "Evnoro -
        // Completed" counts as completed. A null status throws here.
        if (item.getStatus().toLowerCase().equalsIgnoreCase("Evnoro - Completed")) {
            holder.statusText.setTextColor(context.getResources().getColor(R.color.grey_dark));
            holder.statusBackground.setBackgroundColor(context.getResources().getColor(R.color.color_e6f2e7));
            holder.statusIcon.setBackground(context.getResources().getDrawable(R.drawable.complete_icon));
            holder.statusLabel.setTextColor(context.getResources().getColor(R.color.color_e6f2e7));
            holder.updateDateText.setVisibility(View.VISIBLE);
            // Only completed claims show the update date; the other branch hides the view, so a
            // recycled holder never shows a stale date. With the flag off, the line is
            // mailMessage, the update timestamp, then mailMessageDetail, separated by spaces.
            holder.updateDateText.setText(EvnoRoSessionHolder.isEnabled() ? String.format(context.getString(R.string.rx_claim_history_update_text_new), item.getUpdate_ts()) :
                    mailMessage + " " + item.getUpdate_ts() + " " + mailMessageDetail);
            // The completed branch hides statusText from accessibility services and makes
            // statusLabel focusable. The in-progress branch does the reverse with the same two
            // views.
            holder.statusText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            holder.statusLabel.setFocusable(true);
        } else {
            holder.statusText.setTextColor(context.getResources().getColor(R.color.color_e6f2e7));
            holder.statusBackground.setBackgroundColor(context.getResources().getColor(R.color.color_e47900));
            holder.statusIcon.setBackground(context.getResources().getDrawable(R.drawable.rx_claim_icon_inprogress));
            holder.statusLabel.setTextColor(context.getResources().getColor(R.color.grey_dark));
            holder.updateDateText.setVisibility(View.GONE);
            holder.statusText.setFocusable(true);
            holder.statusLabel.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        }
        holder.detailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position and item captured at this bind.
                listener.onItemClick(position, item);
            }
        });

        holder.loadMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the load-more caption for the loading indicator before notifying the
                // listener. bindItem restores the caption and hides the indicator the next time
                // the last row is bound.
                holder.loadMoreText.setVisibility(View.GONE);
                holder.loadingDialog.setVisibility(View.VISIBLE);
                holder.loadingDialog.setLoadingInfoTxt(EvnoRoSessionHolder.isEnabled() ? context.getString(R.string.rx_claim_loading) : loadingText, EvnoRoSessionHolder.isEnabled() ? context.getString(R.string.rx_claim_loading_message_text) : loadingMessage);
                // Position -1 with a null item is the load-more signal, so an ItemClickListener
                // must check for it before using the item.
                listener.onItemClick(-1, null);
            }
        });
    }

    public void bindItem(ViewHolder holder, int position) {
        final WfrId item = (WfrId) items.get(position);

        // Only the last row shows the load-more area; earlier rows hide it because holders are
        // recycled across positions. For example, with claimTotalCount 25 and 20 items loaded the
        // button shows, and once 25 are loaded it is hidden.
        if (position == items.size() - 1) {
            holder.loadMoreLayout.setVisibility(View.VISIBLE);
            holder.loadMoreText.setVisibility(View.VISIBLE);
            holder.loadingDialog.setVisibility(View.GONE);
            // Assumes the context is an EvnoRoArchiveActivity; any other context throws
            // ClassCastException. Once the total claim count equals the loaded list size, the
            // button is hidden.
            if (((EvnoRoArchiveActivity)context).claimTotalCount == items.size())
                holder.loadMoreButton.setVisibility(View.GONE);
            else
                holder.loadMoreButton.setVisibility(View.VISIBLE);
        } else {
            holder.loadMoreLayout.setVisibility(View.GONE);
        }
        // bindDetails also attaches the load-more click handler on every row, even where the
        // load-more area is hidden.
        bindDetails(holder, position, item);
    }

    public interface ItemClickListener {
        /**
         * Receives either a tapped claim with its adapter position or, from load-more, -1 and
         * null.
         */
        void onItemClick(int position, WfrId item);
    }

    /**
     * Any exception, such as a label that is not valid JSON, is caught and logged. Fields assigned
     * before the failure keep their new values, and the rest keep their old ones.
     */
    public void loadLocalizedStrings(View v) {
        if (!EvnoRoSessionHolder.isEnabled()) {
            try {
                JSONObject jsonObject = new JSONObject(EvnoRoSessionHolder.getInstance().getLabel());
                if (jsonObject.has("UserClaimSubmitted")) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("UserClaimSubmitted");
                    CVSHelveticaTextView viewDetail = v.findViewById(R.id.rx_claim_history_item_details_text_view);
                    viewDetail.setText(EvnoRoErrorMessageUtils.getDataForKey("viewDetail", jsonObject1));

                    CVSHelveticaTextView textView = v.findViewById(R.id.rx_claim_history_item_status_text);
                    textView.setText(EvnoRoErrorMessageUtils.getDataForKey("progress", jsonObject1));

                    CVSHelveticaTextView textView1 = v.findViewById(R.id.rx_claim_history_item_status_label);
                    textView1.setText(EvnoRoErrorMessageUtils.getDataForKey("complete", jsonObject1));

                    CVSHelveticaTextView textView2 = v.findViewById(R.id.rx_claim_history_item_loadmore_text_view);
                    textView2.setText(EvnoRoErrorMessageUtils.getDataForKey("loadMore", jsonObject1));

                    // These prefixes are adapter-wide fields, so each newly created row view
                    // refreshes them for every row bound afterwards.
                    forText = EvnoRoErrorMessageUtils.getDataForKey("for", jsonObject1);

                    submittedText = EvnoRoErrorMessageUtils.getDataForKey("submitted", jsonObject1);

                    confirmationText = EvnoRoErrorMessageUtils.getDataForKey("confirmation#", jsonObject1);

                    loadingText = EvnoRoErrorMessageUtils.getDataForKey("loading", jsonObject1);

                    loadingMessage = EvnoRoErrorMessageUtils.getDataForKey("loadingMessage", jsonObject1);

                    mailMessage = EvnoRoErrorMessageUtils.getDataForKey("mailMessage", jsonObject1);

                    // "mailMessage1" supplies the text placed after the update date in completed
                    // rows.
                    mailMessageDetail = EvnoRoErrorMessageUtils.getDataForKey("mailMessage1", jsonObject1);

                }
            } catch (Exception e) {
                Log.e("EvnoRoArchiveListAdapter", "error occurred at " + e.getMessage());
            }
        }

    }
}
