/*
 * Shows one row per MemberInfo with a prefixed full name and reports row taps through
 * OnMemberClickListener. onCreateViewHolder inflates item_member and calls loadLabels, which takes
 * the prefix from the "CompletedClaimsList" section of the label JSON when EvnoRoSessionHolder is
 * disabled. bindMember then builds each name from that prefix, or from the previous_rx resource
 * when the holder is enabled.
 */
package com.dortevia.dortevia.ui.cloneclaim;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.model.dornevio.MemberInfo;
import com.dortevia.dortevia.ui.dornevio.EvnoRoSessionHolder;
import com.dortevia.dortevia.views.CVSHelveticaTextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CompletedClaimsAdapter extends RecyclerView.Adapter {


    /**
     * Raw list whose elements are cast to MemberInfo on bind; it is the caller's own list object.
     */
    private ArrayList members;
    private Context context;
    private OnMemberClickListener listener;
    /**
     * Shared name prefix set by loadLabels. It stays empty when the holder is enabled or the key
     * is absent, which leaves a leading space before the name.
     */
    private String previousRxText="";

    public CompletedClaimsAdapter(Context context, ArrayList members, OnMemberClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.members=members;
    }




    public interface OnMemberClickListener {
        void onMemberClick(int position, MemberInfo memberInfo);
    }

    class MemberViewHolder extends RecyclerView.ViewHolder {
        CVSHelveticaTextView nameText;
        RelativeLayout rowLayout;
        View divider;

        MemberViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_member_name);
            rowLayout = itemView.findViewById(R.id.row_layout);
            divider = itemView.findViewById(R.id.divider);
        }
    }



    @Override
    public int getItemCount() {
        return members.size();
    }

    public String getJsonString(String jsonKey,JSONObject jsonObjReason) throws JSONException {
        return jsonObjReason.has(jsonKey)?jsonObjReason.getString(jsonKey):"";
    }

    public void bindMember(MemberViewHolder holder, final int position) {
        final MemberInfo member = (MemberInfo) members.get(position);
        // The divider shows only on the first row, and the else branch resets it on recycled
        // holders.
        if(position==0){
            holder.divider.setVisibility(View.VISIBLE);
        }else{
            holder.divider.setVisibility(View.GONE);
        }

        // Example: the prefix "Previous Rx" with names "First" and "Last" gives "Previous Rx First
        // Last"; a null name part prints as "null".
        holder.nameText.setText(EvnoRoSessionHolder.isEnabled() ?  context.getString(R.string.previous_rx) + " " + member.getFirstName() + " " + member.getLastName() : previousRxText + " " + member.getFirstName() + " " + member.getLastName());
        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the one captured at bind time.
                listener.onMemberClick(position, member);
            }
        });
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View ncp0DrugCard = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_member, parent, false);
        loadLabels(ncp0DrugCard);
        return new MemberViewHolder(ncp0DrugCard);

    }
    /**
     * Any exception is logged, and previousRxText keeps whatever value it had.
     */
    public void loadLabels(View itemView){
        if (!EvnoRoSessionHolder.isEnabled())
        {
            try
            {       String lblJson = EvnoRoSessionHolder.getInstance().getLabel();
                JSONObject jsonObject = new JSONObject(lblJson);
                if(jsonObject.has("CompletedClaimsList"))
                {
                    JSONObject jsonObjReason = jsonObject.getJSONObject("CompletedClaimsList");
                    previousRxText=getJsonString("previousRX", jsonObjReason);
                }

            }
            catch (Exception e)
            {
                Log.e("DorneVioCompletedListAdapter", "error occurred at " + e.getMessage());
            }

        }
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMember((MemberViewHolder) holder, position);

    }
}
