/*
 * Lists members as tappable rows and reports the chosen row and its MemberInfo through
 * MemberSelectListener. Each row title is the caller's format string filled with the member's
 * first and last name, and only the first row shows the divider line.
 */
package app.dornevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.model.dornevio.MemberInfo;
import com.dortevia.dortevia.views.CVSHelveticaTextView;

import java.util.ArrayList;

public class MemberListAdapter extends RecyclerView.Adapter{
    private Context context;
    private ArrayList members;
    private MemberSelectListener listener;
    /**
     * Format pattern passed to String.format with the full name as its one argument. For example,
     * "Choose %s" with first "A" and last "B" gives "Choose A B". A pattern without a placeholder
     * shows the pattern alone.
     */
    private String titleFormat;

    public MemberListAdapter(String title,Context context, ArrayList members, MemberSelectListener listener) {
        this.titleFormat = title;
        this.context = context;
        this.listener = listener;
        this.members = members;
    }

    public interface MemberSelectListener{
        void onMemberSelected(int position, MemberInfo memberInfo);
    }

    public void bindMember(final MemberViewHolder holder, final int position){
        final MemberInfo memberInfo = (MemberInfo)members.get(position);
        // The divider shows only above the first row. Both cases are set explicitly so a recycled
        // view does not keep the other state.
        if(position==0){
            holder.dividerView.setVisibility(View.VISIBLE);
        }else{
            holder.dividerView.setVisibility(View.GONE);
        }

        String name;
        name=memberInfo.getFirstName()+" "+memberInfo.getLastName();
        holder.nameView.setText(String.format(titleFormat,name));
        // The click handler reports the position and member captured at this bind.
        holder.containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMemberSelected(position,memberInfo);
            }
        });

    }

    @NonNull
    @Override
    public MemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.member_list_item,parent,false);
        return new MemberViewHolder(rootView);
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindMember((MemberViewHolder)holder,position);
    }

    class MemberViewHolder extends RecyclerView.ViewHolder{
        CVSHelveticaTextView nameView;
        RelativeLayout containerView;
        View dividerView;

        MemberViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.member_name_txt);
            containerView = itemView.findViewById(R.id.member_item_container);
            dividerView = itemView.findViewById(R.id.drug_member_line_view);
        }
    }
}
