/*
 * Shows a list of family members as tappable rows, each reading a description prefix followed by
 * the member's first and last name, and reports the tapped member to a MemberClickListener. When
 * the EvnoRoSessionHolder flag is off, the prefix is the "itemDesc" entry of a "ClaimsHistory"
 * object in the session's JSON label, loaded each time a row view is created. When the flag is on,
 * a string resource is used instead. Binding runs through bindItem, which reads the shared
 * itemDescription field.
 */
package app.dornevio.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.model.dornevio.MemberInfo;
import com.dortevia.dortevia.ui.dornevio.EvnoRoSessionHolder;
import com.dortevia.dortevia.views.CVSHelveticaTextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DorneVioHistoryListAdapter extends RecyclerView.Adapter {
    /**
     * Untyped list: every element must be a MemberInfo, because bindItem casts each one. Its size
     * is the row count.
     */
    private ArrayList items;
    private Context context;
    private MemberClickListener listener;
    /**
     * Set by loadLocalizedStrings, which runs before any bind because RecyclerView creates a
     * holder before binding it. It is read only when the session flag is off.
     */
    private String itemDescription;

    public DorneVioHistoryListAdapter(Context context, ArrayList items, MemberClickListener listener){
        this.context = context;
        this.listener = listener;
        this.items = items;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_layout_member_rx_claims_history, parent, false);
        loadLocalizedStrings();
        return new ViewHolder(view);
    }

    /**
     * Returns the string stored under key, or "" when the key is absent, so a label object without
     * "itemDesc" gives a blank prefix rather than an exception.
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


    public interface MemberClickListener{
        void onMemberClick(int position, MemberInfo item);
    }


    class ViewHolder extends RecyclerView.ViewHolder{

        CVSHelveticaTextView titleText;
        RelativeLayout container;
        View separatorView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.rx_claim_member_item_name_text_view);
            container = itemView.findViewById(R.id.rx_claim_member_item_container_layout);
            separatorView = itemView.findViewById(R.id.rx_claim_member_item_separator_view);
        }
    }

    public void bindItem(ViewHolder holder, final int position) {
        final MemberInfo member = (MemberInfo) items.get(position);
        // Only the first row shows its separator. Setting GONE on the others matters because a
        // recycled holder keeps the visibility from its previous position.
        if (position == 0) {
            holder.separatorView.setVisibility(View.VISIBLE);
        } else {
            holder.separatorView.setVisibility(View.GONE);
        }
        holder.titleText.setText((EvnoRoSessionHolder.isEnabled() ? context.getString(R.string.rx_claim_choose_family_member) : itemDescription) + " " + member.getFirstName() + " " + member.getLastName());
        // A new listener replaces the old one on each bind, so a recycled row reports the position
        // and member it was last bound to.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMemberClick(position, member);
            }
        });
    }

    public void loadLocalizedStrings() {
        if (!EvnoRoSessionHolder.isEnabled()) {
            try {
                // Any parse failure, such as a label that is not a JSON object, is caught and
                // logged, and itemDescription keeps its previous value.
                JSONObject jsonObject = new JSONObject(EvnoRoSessionHolder.getInstance().getLabel());
                if (jsonObject.has("ClaimsHistory")) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("ClaimsHistory");
                    itemDescription = getStringOrEmpty("itemDesc", jsonObject1);

                }
            } catch (Exception e) {
                Log.e("DorneVioHistoryListAdapter", "error occurred at " + e.getMessage());
            }
        }

    }
}
