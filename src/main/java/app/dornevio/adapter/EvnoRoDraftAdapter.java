/*
 * Lists saved draft claims (DraftIDItem). Each row shows a name line, a last-updated line, and
 * View and Delete buttons that report to a DraftActionListener. The captions are resolved inside
 * bindItem on every bind. English defaults are replaced by entries from the
 * "ClaimDraftDetailsAdapter" object in the session's JSON label when the EvnoRoSessionHolder flag
 * is off.
 */
package app.dornevio.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.model.dornevio.draftclaim.DraftIDItem;
import com.dortevia.dortevia.ui.dornevio.EvnoRoSessionHolder;
import com.dortevia.dortevia.views.CVSHelveticaTextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EvnoRoDraftAdapter extends RecyclerView.Adapter{

    private ArrayList items;
    private Context context;
    private DraftActionListener listener;

    public EvnoRoDraftAdapter(Context context, ArrayList items, DraftActionListener listener){
        this.context = context;
        this.listener = listener;
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_layout_saved_rx_claim, parent, false);
        return new ViewHolder(view);
    }

    /**
     * A missing key gives "" rather than throwing, so a label object without, for example, "view"
     * leaves the View button blank instead of keeping the default.
     */
    public String getStringOrEmpty(String key, JSONObject jsonObject) throws JSONException {
        if (jsonObject.has(key)) {
            return jsonObject.getString(key);
        }
        return "";
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void bindItem(ViewHolder holder, final int position) {
        final DraftIDItem item = (DraftIDItem) items.get(position);

        // These defaults stay when the flag is on, when the label lacks
        // "ClaimDraftDetailsAdapter", or when parsing fails before the assignments.
        String forText = "For";

        String lastUpdatedText = "Last updated";

        String viewText = "View";

        String deleteText = "Delete";

        if (!EvnoRoSessionHolder.isEnabled()) {
            try {
                // The label is parsed again for every bound row. An exception part-way through
                // leaves earlier captions localized and later ones at their defaults.
                JSONObject jsonObject = new JSONObject(EvnoRoSessionHolder.getInstance().getLabel());
                if (jsonObject.has("ClaimDraftDetailsAdapter")) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("ClaimDraftDetailsAdapter");

                    forText = getStringOrEmpty("draftName", jsonObject1);

                    lastUpdatedText = getStringOrEmpty("draftTime", jsonObject1);

                    viewText = getStringOrEmpty("view", jsonObject1);

                    deleteText = getStringOrEmpty("delete", jsonObject1);
                }
            } catch (Exception e) {
                Log.e("EvnoRoDraftAdapter", "error occurred at " + e.getMessage());
            }
        }

        // The label text is used whether or not the session flag is set.
        EvnoRoSessionHolder.isEnabled();
        // For example, forText "For" with names X and Y gives "For X Y".
        holder.draftNameText.setText(forText + " " + item.getMemberFirstNM() + " " + item.getMemberLastNM());
        EvnoRoSessionHolder.isEnabled();
        holder.lastUpdatedText.setText(lastUpdatedText + " " + item.getUpdate_ts());
        holder.viewButton.setText(viewText);
        holder.viewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is the fixed literal "View" (and "Delete" below), not the localized
                // caption, so a listener can compare against it in any language.
                listener.onDraftAction("View", position, item);
            }
        });
        holder.deleteButton.setText(deleteText);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDraftAction("Delete", position, item);
            }
        });
    }

    public interface DraftActionListener{
        void onDraftAction(String action, int position, DraftIDItem item);
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        /**
         * Each bind rewrites the text of all four views and both click handlers, so a recycled
         * holder keeps no state from an earlier draft.
         */
        CVSHelveticaTextView draftNameText, viewButton, deleteButton, lastUpdatedText;
        ViewHolder(@NonNull View itemView) {
            super(itemView);
            draftNameText = itemView.findViewById(R.id.rx_claim_draft_item_name_text);
            viewButton = itemView.findViewById(R.id.rx_claim_draft_item_view_button);
            deleteButton = itemView.findViewById(R.id.rx_claim_draft_item_delete_button);
            lastUpdatedText = itemView.findViewById(R.id.rx_claim_draft_item_last_update_text);
        }
    }
}
