/*
 * Shows a summary list where each row is a draft's drug name, its last-updated date as stored, and
 * edit and delete actions. The adapter has a single view type, and onBindViewHolder delegates to
 * bindItem. bindItem fills the texts, swaps in localized edit and delete labels when
 * EvnoRoSessionHolder.isEnabled() is false, wires both actions to SummaryActionListener, and hides
 * edit and its divider when the account has editing disabled.
 */
package app.dornevio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.model.dornevio.draftclaim.RxDraftUserDetails;
import com.dortevia.dortevia.ui.dornevio.EvnoRoCompleteSummaryActivity;
import com.dortevia.dortevia.ui.dornevio.EvnoRoSessionHolder;
import com.dortevia.dortevia.views.CVSHelveticaTextView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The context must be a EvnoRoCompleteSummaryActivity, because bindItem casts it to read the
 * account's editDisabled flag.
 */
public class RxDrugListSummaryAdapter extends RecyclerView.Adapter{
    private Context context;
    /**
     * Raw list of RxDraftUserDetails, cast in bindItem. Every index is one row.
     */
    private ArrayList items;
    private SummaryActionListener listener;

    public RxDrugListSummaryAdapter(Context context, ArrayList items, SummaryActionListener listener) {
        this.context = context;
        this.listener = listener;
        this.items = items;
    }

    /**
     * Receives "Edit" or "Delete" with the row position and its draft.
     */
    public interface SummaryActionListener{
        void onSummaryAction(String action, int position, RxDraftUserDetails rxDraftUserDetails);
    }

    public void bindItem(@NonNull final SummaryViewHolder holder, @SuppressLint("RecyclerView") final int position){
        final RxDraftUserDetails rxDraftUserDetails = (RxDraftUserDetails)items.get(position);
        holder.drugNameView.setText(rxDraftUserDetails.getDrugName());
        // The date is shown exactly as stored, without the formatting the draft list adapter
        // applies.
        holder.dateView.setText(rxDraftUserDetails.getLastUpdatedDate());


        if(!EvnoRoSessionHolder.isEnabled()){
            try{
                JSONObject data=new JSONObject(EvnoRoSessionHolder.getInstance().getLabel());
                if(data.has("EvnoRoSummaryActivity")){
                    JSONObject model=data.getJSONObject("EvnoRoSummaryActivity");
                    // getString throws when a key is missing, which skips the delete label as well
                    // and lands in the catch block.
                    holder.editView.setText(model.getString("edit"));
                    holder.deleteView.setText(model.getString("delete"));
                }
            }catch(Exception e){
                // The custom keys tag the report with this class and a method name before the
                // exception is recorded, and the failure is also logged.
                FirebaseCrashlytics.getInstance().setCustomKey("class_name","RxDrugListSummaryAdapter");
                FirebaseCrashlytics.getInstance().setCustomKey("fun_name","onBindViewHolder");
                FirebaseCrashlytics.getInstance().recordException(e);
                Log.e("RxDrugListSummaryAdapter","error occurred at "+e.getMessage());
            }
        }
        // Both handlers report the position captured at this bind together with the draft read
        // from it.
        holder.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSummaryAction("Edit",position,rxDraftUserDetails);
            }
        });
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSummaryAction("Delete",position,rxDraftUserDetails);
            }

        });
        // Reads the account from the hosting activity on every bind. Edit and the divider are set
        // GONE here when editing is disabled.
        if(((EvnoRoCompleteSummaryActivity)context).getAccount().editDisabled){
            holder.editView.setVisibility(View.GONE);
            holder.actionDivider.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public SummaryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rx_summary_item_layout,parent,false);
        return new SummaryViewHolder(rootView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((SummaryViewHolder)holder,position);
    }

    class SummaryViewHolder extends RecyclerView.ViewHolder{
        CVSHelveticaTextView drugNameView;
        CVSHelveticaTextView dateView;
        CVSHelveticaTextView deleteView,editView;
        CVSHelveticaTextView actionDivider;
        RelativeLayout actionContainer;


        SummaryViewHolder(@NonNull View itemView) {
            super(itemView);
            drugNameView = itemView.findViewById(R.id.summary_drug_name);
            dateView = itemView.findViewById(R.id.summary_drug_date);
            deleteView = itemView.findViewById(R.id.summary_delete_txt);
            editView = itemView.findViewById(R.id.summary_edit_txt);
            actionDivider = itemView.findViewById(R.id.edit_delete_line);
            actionContainer = itemView.findViewById(R.id.summary_action_container);
        }
    }
}
