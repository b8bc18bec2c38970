/*
 * Lists prescriber search results with name, address and a select button, plus a manual-entry link
 * under the final row. A select tap stores the row index and copies the chosen physician from the
 * PrescriberResponse singleton into the hosting RxPrescriberResultActivity's account. The search
 * fields of the current prescriber are carried onto that physician and the choice is tracked. It
 * then opens a review screen chosen from the account's flags and claim type. Button and
 * manual-link text come from a JSON label bundle when EvnoRoSessionHolder reports not enabled, and
 * from string resources otherwise.
 */
package app.dornevio.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.belrivia.EccrValue;
import app.evnoro.EvnoRoSession;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.model.dornevio.prescribersearch.Physician;
import com.dortevia.dortevia.model.dornevio.prescribersearch.PrescriberDisplayModel;
import com.dortevia.dortevia.model.dornevio.prescribersearch.PrescriberResponse;
import com.dortevia.dortevia.ui.dornevio.EvnoRoSessionHolder;
import com.dortevia.dortevia.ui.dornevio.RxCompoundReviewClaimDetailActivity;
import com.dortevia.dortevia.ui.dornevio.RxPrescriberManualEntryActivity;
import com.dortevia.dortevia.ui.dornevio.RxPrescriberResultActivity;
import com.dortevia.dortevia.ui.dornevio.RxPrescriptionClaimReviewActivity;
import com.dortevia.dortevia.ui.dornevio.RxReviewClaimDetailActivity;
import com.dortevia.dortevia.views.CVSHelveticaTextView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

import org.json.JSONObject;

public class PrescriberRecyclerAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<PrescriberDisplayModel> items;
    private String source;
    /**
     * Stays -1 until the first select tap; applyPhysicianSelection indexes the physician array
     * with it, so it must run only after onItemSelected has set it.
     */
    private int selectedIndex = -1;

    public PrescriberRecyclerAdapter(Context context, ArrayList<PrescriberDisplayModel> items, String source) {
        this.items = items;
        this.context = context;
        this.source = source;
    }

    @Override
    public int getItemCount() {
        if (this.items != null) {
            return this.items.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPrescriberView((PrescriberViewHolder) holder, position);
    }

    /**
     * The tag is the position set in bindPrescriberView, so the index matches the row as of its
     * last bind.
     */
    private void onItemSelected(View v) {
        this.selectedIndex = ((Integer) v.getTag()).intValue();
        applyPhysicianSelection();
        // All rows are rebound after the selection is applied to the account.
        notifyDataSetChanged();
    }

    public void bindPrescriberView(PrescriberViewHolder vh, int i) {
        vh.nameText.setText(this.items.get(i).getPrescriberName());
        vh.addressText.setText(this.items.get(i).getPrescriberAddress());
        // Stores the position for onItemSelected to read back from the tapped button.
        vh.actionButton.setTag(Integer.valueOf(i));
        if (!EvnoRoSessionHolder.isEnabled()) {
            try {
                JSONObject labels = new JSONObject(EvnoRoSessionHolder.getInstance().getLabel());
                // If the key is missing, the button text and manualLabel keep whatever this
                // recycled holder had before; a fresh holder's manualLabel is null.
                if (labels.has("RxPrescriberResultActivity")) {
                    JSONObject prescriberResult = labels.getJSONObject("RxPrescriberResultActivity");
                    // getString throws when either key is absent. The catch below then reports to
                    // Crashlytics and logs the error. If "select" is the missing key, manualLabel
                    // is not updated.
                    vh.actionButton.setText(prescriberResult.getString("select"));
                    vh.manualLabel = prescriberResult.getString("PrescriberManual");
                }
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().setCustomKey("class_name", "PrescriberRecyclerAdapter");
                FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "onBindViewHolder");
                FirebaseCrashlytics.getInstance().recordException(ex);
                Log.e("PrescriberRecyclerAdapter", "error occurred at " + ex.getMessage());
            }
        }

        // The manual entry link is shown under the last row only
        if (i == this.items.size() - 1) {
            vh.container.setVisibility(View.VISIBLE);
            SpannableString name = new SpannableString(this.context.getString(R.string.prescriber_manual) + ">");
            // Uses the resource text when the session is enabled, and otherwise the label from the
            // JSON bundle stored on this holder above.
            vh.selectText.setText(EvnoRoSessionHolder.isEnabled() ? this.context.getString(R.string.prescriber_manual) : vh.manualLabel);
            vh.selectText.setCompoundDrawables(null, null, ResourcesCompat.getDrawable(this.context.getResources(), R.drawable.ic_prescriber_manual, (Resources.Theme) null), null);
            vh.selectText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens manual entry without finishing the current screen.
                    Intent intent = new Intent(context, RxPrescriberManualEntryActivity.class);
                    context.startActivity(intent);
                }
            });
        } else {
            // GONE on every other row because holders are recycled and may still have the
            // container visible from an earlier last-row bind.
            vh.container.setVisibility(8);
        }
        vh.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is applied before navigating, so the account already holds the
                // chosen prescriber when the review screen starts.
                PrescriberRecyclerAdapter.this.onItemSelected(v);
                // pendingSubmit is checked before paperClaim, and each flag is cleared before
                // navigating so it routes only one tap. Under pendingSubmit, compound and allergen
                // claims open the compound review and finish this screen. Regular claims open the
                // standard review and keep this screen, and any other claim type opens nothing.
                if (((RxPrescriberResultActivity) context).getAccount().pendingSubmit) {
                    ((RxPrescriberResultActivity) context).getAccount().pendingSubmit = false;
                    if (((RxPrescriberResultActivity) context).getAccount().claimType.equalsIgnoreCase(EvnoRoSession.ClaimType.COMPOUND.getCode()) || ((RxPrescriberResultActivity) context).getAccount().claimType.equalsIgnoreCase(EvnoRoSession.ClaimType.ALLERGEN.getCode())) {
                        context.startActivity(new Intent(context, RxCompoundReviewClaimDetailActivity.class));
                        ((RxPrescriberResultActivity) context).finish();
                        return;
                    } else if (((RxPrescriberResultActivity) context).getAccount().claimType.equalsIgnoreCase(EvnoRoSession.ClaimType.REGULAR.getCode())) {
                        context.startActivity(new Intent(context, RxReviewClaimDetailActivity.class));
                        return;
                    } else {
                        return;
                    }
                } else if (((RxPrescriberResultActivity) context).getAccount().paperClaim) {
                    ((RxPrescriberResultActivity) context).getAccount().paperClaim = false;
                    // Paper claims open the prescription claim review and finish this screen; the
                    // flag was cleared on the previous line.
                    context.startActivity(new Intent(context, RxPrescriptionClaimReviewActivity.class));
                    ((RxPrescriberResultActivity) context).finish();
                } else if (((RxPrescriberResultActivity) context).getAccount().claimType.equalsIgnoreCase(EvnoRoSession.ClaimType.COMPOUND.getCode()) || ((RxPrescriberResultActivity) context).getAccount().claimType.equalsIgnoreCase(EvnoRoSession.ClaimType.ALLERGEN.getCode())) {
                    // With neither flag set, compound and allergen claims open the compound review
                    // and every other claim type opens the standard review; in both cases this
                    // screen stays on the back stack.
                    context.startActivity(new Intent(context, RxCompoundReviewClaimDetailActivity.class));
                } else {
                    context.startActivity(new Intent(context, RxReviewClaimDetailActivity.class));
                }
            }
        });
    }

    /**
     * Does nothing when the singleton has no details or no physician array. Otherwise the zip,
     * last name, first name and searched NPID of the account's current prescriber are copied onto
     * the chosen physician. That physician then replaces the current prescriber, so the search
     * context carries over, and it is tracked with ECCR_NO.
     */
    public void applyPhysicianSelection() {
        PrescriberResponse prescriberInstance = PrescriberResponse.getPrescriberInstance();
        if (prescriberInstance.getDetails() != null && prescriberInstance.getDetails().getPhysician() != null) {
            // The list position is used directly as the array index, so the displayed items and
            // the physician array must share order, and the index must fall within the array.
            Physician physicianSearch = prescriberInstance.getDetails().getPhysician()[this.selectedIndex];
            physicianSearch.setZipSearched(((RxPrescriberResultActivity) this.context).getAccount().getPrescriber().getZipSearched());
            physicianSearch.setlNameSearched(((RxPrescriberResultActivity) this.context).getAccount().getPrescriber().getlNameSearched());
            physicianSearch.setfNameSearched(((RxPrescriberResultActivity) this.context).getAccount().getPrescriber().getfNameSearched());
            physicianSearch.setSearchedNPID(((RxPrescriberResultActivity) this.context).getAccount().getPrescriber().getSearchedNPID());
            ((RxPrescriberResultActivity) this.context).getAccount().setPrescriber(physicianSearch);
            ((RxPrescriberResultActivity) this.context).trackPrescriberSelect(EccrValue.ECCR_NO.getValue(), prescriberInstance.getDetails().getPhysician()[this.selectedIndex]);
        }
    }

    @Override
    public PrescriberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PrescriberViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rx_item_prescriber_search, parent, false));
    }

    class PrescriberViewHolder extends RecyclerView.ViewHolder {
        /**
         * Per-holder text for the manual link, filled from the JSON bundle during bind.
         */
        private String manualLabel;
        private TextView nameText;
        private TextView addressText;
        private Button actionButton;
        private RelativeLayout container;
        private CVSHelveticaTextView selectText;

        PrescriberViewHolder(View itemView) {
            super(itemView);
            this.nameText = (TextView) itemView.findViewById(R.id.prescriber_name_text);
            this.addressText = (TextView) itemView.findViewById(R.id.prescriber_address_text);
            this.actionButton = (Button) itemView.findViewById(R.id.prescriber_select_btn);
            this.container = (RelativeLayout) itemView.findViewById(R.id.prescriber_item_container);
            this.selectText = (CVSHelveticaTextView) itemView.findViewById(R.id.prescriber_select_text);
        }
    }
}
