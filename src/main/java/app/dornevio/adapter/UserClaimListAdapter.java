/*
 * Binds submitted claims, each a WfrId, into rows showing member name, creation time, confirmation
 * number and a completed or in-progress status bar. onCreateViewHolder inflates a row and calls
 * loadLabels. loadLabels writes the fixed texts straight into that view and stores the other
 * labels in fields that bindClaimDetails reads when building row text. bindItem decides whether
 * the footer appears, then bindClaimDetails fills the text, styles the status and wires the two
 * clicks. Both clicks go to ClaimActionListener: view details passes the row's position and claim,
 * and load more passes -1 and null.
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
import com.dortevia.dortevia.ui.dornevio.EvnoRoProgressDialogView;
import com.dortevia.dortevia.ui.dornevio.EvnoRoSessionHolder;
import com.dortevia.dortevia.ui.rxclaimstatus.RxListUserSubmittedClaimsActivity;
import com.dortevia.dortevia.views.CVSHelveticaTextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the user's submitted claims with a footer on the last row holding the load-more control.
 * Row text comes either from string resources or from the "UserClaimSubmitted" label JSON,
 * depending on EvnoRoSessionHolder.isEnabled().
 */
public class UserClaimListAdapter extends RecyclerView.Adapter<UserClaimListAdapter.UserClaimViewHolder> {

    private Context context;
    private ClaimActionListener listener;
    private ArrayList claims;
    /**
     * Labels from the UserClaimSubmitted JSON, shared by all rows. Each stays empty when its key
     * is absent or the JSON cannot be read.
     */
    private String forLabel = "";
    private String submittedLabel = "";
    private String confirmationLabel = "";
    private String loadingLabel = "";
    private String loadingMessage = "";
    private String mailMessage = "";
    private String mailMessageSecond = "";

    public interface ClaimActionListener {
        /**
         * Called with position -1 and a null claim when load more is tapped, so implementations
         * must check for that case before using the claim.
         */
        void onClaimAction(int position, WfrId claim);
    }

    public UserClaimListAdapter(Context context, ArrayList claims, ClaimActionListener listener) {
        this.context = context;
        this.listener = listener;
        this.claims = claims;
    }

    @Override
    public UserClaimViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_claim_list_item,
                parent, false);
        // Labels load once per inflated view rather than per bind, so the fixed texts written into
        // the view are set once and stay through recycling.
        loadLabels(view);
        return new UserClaimViewHolder(view);
    }

    /**
     * Returns the empty string when the key is missing, so a label absent from the JSON shows as
     * blank. For example, a missing "loadMore" key gives "".
     */
    public String getJsonValue(String key, JSONObject jsonObject) throws JSONException {
        String value = "";
        if (jsonObject.has(key)) {
            value = jsonObject.getString(key);
        }
        return value;
    }


    public void bindItem(UserClaimViewHolder holder, int position) {
        final WfrId item = (WfrId) claims.get(position);
        // Only the last row shows the footer that holds the load-more control and the loading
        // view.
        if (position == claims.size() - 1) {
            holder.footerContainer.setVisibility(View.VISIBLE);
            // The context must be RxListUserSubmittedClaimsActivity. When its claimCount equals
            // the list size (for example claimCount 10 with 10 claims), every claim is loaded and
            // the load-more button is hidden. Otherwise the button keeps whatever visibility it
            // already had.
            if (((RxListUserSubmittedClaimsActivity) context).claimCount == claims.size()) {
                holder.loadMoreButton.setVisibility(View.GONE);
            }
        } else {
            holder.footerContainer.setVisibility(View.GONE);
        }

        bindClaimDetails(holder, position, item);
    }

    public void loadLabels(View view) {
        // Parsing errors are only logged, leaving the row's layout texts and the label fields
        // unchanged.
        if (!EvnoRoSessionHolder.isEnabled()) {
            try {

                JSONObject jsonObject = new JSONObject(EvnoRoSessionHolder.getInstance().getLabel());
                if (jsonObject.has("UserClaimSubmitted")) {
                    JSONObject object = jsonObject.getJSONObject("UserClaimSubmitted");
                    ((CVSHelveticaTextView) view.findViewById(R.id.view_details_button)).setText(getJsonValue("viewDetail", object));
                    ((CVSHelveticaTextView) view.findViewById(R.id.status_text)).setText(getJsonValue("progress", object));
                    ((CVSHelveticaTextView) view.findViewById(R.id.status_detail_text)).setText(getJsonValue("complete", object));
                    ((CVSHelveticaTextView) view.findViewById(R.id.loadMoreText)).setText(getJsonValue("loadMore", object));
                    forLabel = getJsonValue("for", object);
                    submittedLabel = getJsonValue("submitted", object);
                    confirmationLabel = getJsonValue("confirmation#", object);
                    loadingLabel = getJsonValue("loading", object);
                    loadingMessage = getJsonValue("loadingMessage", object);
                    // The completed-claim update line is built as mailMessage, then the update
                    // time, then mailMessageSecond.
                    mailMessage = getJsonValue("mailMessage", object);
                    mailMessageSecond = getJsonValue("mailMessage1", object);
                }
            } catch (Exception e) {
                Log.e("RxUserClaimListAdapter", "error occurred at " + e.getMessage());
            }
        }
    }

    @Override
    public int getItemCount() {
        return claims.size();
    }

    @Override
    public void onBindViewHolder(UserClaimViewHolder holder, int position) {
        bindItem(holder, position);
    }

    private void bindClaimDetails(UserClaimViewHolder holder, int position, WfrId item) {
        // With the session enabled, each line formats a resource string around the value.
        // Otherwise the JSON label is joined with a space: forLabel "For" with names "Ana" and
        // "Lee" gives "For Ana Lee". In the resource case, the full name goes to the format as one
        // combined argument.
        holder.nameView.setText(EvnoRoSessionHolder.isEnabled() ? (String.format(context.getString(R.string.fname_name), item.getMemberFName() + " " + item.getMemberLName())) : forLabel + " " + item.getMemberFName() + " " + item.getMemberLName());
        holder.dateView.setText(EvnoRoSessionHolder.isEnabled() ? (String.format(context.getString(R.string.claim_update), item.getCreate_ts())) : submittedLabel + " " + item.getCreate_ts());
        holder.staticNoView.setText(EvnoRoSessionHolder.isEnabled() ? (String.format(context.getString(R.string.confirmation), item.getStaticNo())) : confirmationLabel + " " + item.getStaticNo());
        holder.loadingView.setLoadingInfoTxt(EvnoRoSessionHolder.isEnabled() ? context.getString(R.string.loadingText) : loadingLabel, EvnoRoSessionHolder.isEnabled() ? context.getString(R.string.loadingSubText) : loadingMessage);
        // Each bind resets the footer to its idle state, hiding the loading view and showing the
        // load-more text, so a recycled row does not stay in the loading state.
        holder.loadingView.setVisibility(View.GONE);
        holder.loadMoreText.setVisibility(View.VISIBLE);

        // Matching ignores case, so "EVNORO - COMPLETED" also counts as completed. A null status
        // throws here.
        if (item.getStatus().toLowerCase().equalsIgnoreCase("Evnoro - Completed")) {
            holder.statusText.setTextColor(context.getResources().getColor(R.color.confirmation_font));
            holder.statusBar.setBackgroundColor(context.getResources().getColor(R.color.white_bg));
            holder.statusIcon.setBackground(context.getResources().getDrawable(R.drawable.ic_completed));
            holder.statusDetailText.setTextColor(context.getResources().getColor(R.color.white_bg));
            holder.updateText.setVisibility(View.VISIBLE);
            holder.updateText.setText(EvnoRoSessionHolder.isEnabled() ? (String.format(context.getString(R.string.update_text), item.getUpdate_ts())) : mailMessage + " " + item.getUpdate_ts() + " " + mailMessageSecond);
            // Completed rows hide the status text from accessibility services and make the detail
            // text focusable. In-progress rows do the reverse, so what is announced matches the
            // visible state.
            holder.statusText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            holder.statusDetailText.setFocusable(true);
        } else {
            holder.statusText.setTextColor(context.getResources().getColor(R.color.white_bg));
            holder.statusBar.setBackgroundColor(context.getResources().getColor(R.color.close_settings_btn_bg));
            holder.statusIcon.setBackground(context.getResources().getDrawable(R.drawable.ic_progress));
            holder.statusDetailText.setTextColor(context.getResources().getColor(R.color.confirmation_font));
            holder.updateText.setVisibility(View.GONE);
            holder.statusText.setFocusable(true);
            holder.statusDetailText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }

        holder.detailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position and claim are the ones captured at bind time.
                listener.onClaimAction(position, item);
            }
        });

        holder.loadMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps the load-more text for the loading view before asking the listener for
                // more claims, so the footer shows progress until the row is bound again.
                holder.loadMoreText.setVisibility(View.GONE);
                holder.loadingView.setVisibility(View.VISIBLE);
                holder.loadingView.setLoadingInfoTxt(EvnoRoSessionHolder.isEnabled() ? context.getString(R.string.loadingText) : loadingLabel, EvnoRoSessionHolder.isEnabled() ? context.getString(R.string.loadingSubText) : loadingMessage);
                listener.onClaimAction(-1, null);
            }
        });
    }

    class UserClaimViewHolder extends RecyclerView.ViewHolder {

        CVSHelveticaTextView nameView;
        CVSHelveticaTextView dateView;
        CVSHelveticaTextView staticNoView;
        CVSHelveticaTextView detailsButton;
        CVSHelveticaTextView statusText;
        CVSHelveticaTextView statusDetailText;
        CVSHelveticaTextView loadMoreText;
        View statusBar;
        ImageView statusIcon;
        LinearLayout footerContainer;
        CVSHelveticaTextView createdLabelView;
        CVSHelveticaTextView updateText;
        LinearLayout loadMoreButton;
        EvnoRoProgressDialogView loadingView;

        UserClaimViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = (CVSHelveticaTextView) itemView.findViewById(R.id.claim_name);
            dateView = (CVSHelveticaTextView) itemView.findViewById(R.id.claim_date);
            createdLabelView = (CVSHelveticaTextView) itemView.findViewById(R.id.createdForName);
            staticNoView = (CVSHelveticaTextView) itemView.findViewById(R.id.static_no);
            detailsButton = (CVSHelveticaTextView) itemView.findViewById(R.id.view_details_button);
            statusBar = itemView.findViewById(R.id.status_bar);
            statusIcon = (ImageView) itemView.findViewById(R.id.status_icon);
            statusText = (CVSHelveticaTextView) itemView.findViewById(R.id.status_text);
            statusDetailText = (CVSHelveticaTextView) itemView.findViewById(R.id.status_detail_text);
            updateText = (CVSHelveticaTextView) itemView.findViewById(R.id.update_text);
            footerContainer = itemView.findViewById(R.id.footer_container);
            loadMoreText = itemView.findViewById(R.id.loadMoreText);
            loadMoreButton = itemView.findViewById(R.id.loadMore);
            loadingView = itemView.findViewById(R.id.loadingDotsclaim);
        }
    }
}
