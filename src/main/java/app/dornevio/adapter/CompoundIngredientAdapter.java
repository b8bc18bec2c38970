/*
 * Shows compound ingredients as RecyclerView rows, each with a name, a quantity-and-cost summary
 * and edit, delete and lookup buttons. onCreateViewHolder inflates a row and the holder finds its
 * views. onBindViewHolder hands off to bindItem, which fills the text and wires the clicks. Edit
 * and delete go to the IngredientActionListener with an action string, while lookup opens
 * RxCompoundIngredientLookUp for a result through the hosting activity. The row label strings live
 * in fields that all rows share, and each bind refreshes them.
 */
package app.dornevio.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.ui.dornevio.EvnoRoSessionHolder;
import com.dortevia.dortevia.ui.dornevio.RxCompoundIngredientLookUp;
import com.dortevia.dortevia.ui.dornevio.RxIngredientSummaryActivity;
import com.dortevia.dortevia.util.EvnoRoErrorMessageUtils;
import com.dortevia.dortevia.views.CVSHelveticaTextView;

import java.util.List;

import ingredients.IngredientItem;

import org.json.JSONObject;

/**
 * Binds a list of compound ingredients, each row offering edit, delete and a lookup button. Row
 * labels come from the session label JSON unless EvnoRoSessionHolder.isEnabled() is true, in
 * which case string resources are used.
 */
public class CompoundIngredientAdapter extends RecyclerView.Adapter<CompoundIngredientAdapter.CompoundIngredientViewHolder> {
    private Context context;
    /**
     * Raw list whose elements are cast to IngredientItem on bind. setIngredients clears it before
     * switching references, so the list passed in here is emptied at that point.
     */
    private List ingredients;
    private IngredientActionListener listener;
    /**
     * Filled from the label JSON in bindItem and reused by later rows. Both stay empty until a
     * bind finds the RxCompoundIngReviewActivity entry.
     */
    private String amountLabel = "";
    private String costLabel = "";

    public interface IngredientActionListener {
        /**
         * actionType is "EDIT" or "DELETE"; position is the adapter position captured when the row
         * was bound.
         */
        void onIngredientAction(String actionType, int position, IngredientItem ingredient);
    }


    public CompoundIngredientAdapter(Context context, List ingredients, IngredientActionListener listener) {
        this.context = context;
        this.ingredients = ingredients;
        this.listener = listener;
    }

    @NonNull
    @Override
    public CompoundIngredientViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.compound_ingredient_item,
                parent, false);

        return new CompoundIngredientViewHolder(view);
    }

    public void bindItem(CompoundIngredientViewHolder holder, int position) {
        // The label JSON is parsed again on every bind. If it is malformed or lacks the entry, the
        // buttons keep their resource content descriptions and the shared labels keep their last
        // values.
        if (!EvnoRoSessionHolder.isEnabled()) {
            try {
                JSONObject jsonObject = new JSONObject(EvnoRoSessionHolder.getInstance().getLabel());
                if (jsonObject.has("RxCompoundIngReviewActivity")) {
                    JSONObject object = jsonObject.getJSONObject("RxCompoundIngReviewActivity");
                    holder.editButton.setText(EvnoRoErrorMessageUtils.getDataForKey("edit", object));
                    holder.editButton.setContentDescription(EvnoRoErrorMessageUtils.getDataForKey("editContent", object));
                    holder.deleteButton.setText(EvnoRoErrorMessageUtils.getDataForKey("delete", object));
                    holder.deleteButton.setContentDescription(EvnoRoErrorMessageUtils.getDataForKey("deleteContent", object));
                    amountLabel = EvnoRoErrorMessageUtils.getDataForKey("amount", object);
                    costLabel = EvnoRoErrorMessageUtils.getDataForKey("cost", object);
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }
        final IngredientItem item = (IngredientItem) ingredients.get(position);
        // A null or empty name leaves the title view as it is.
        if (item.getName() != null && !TextUtils.isEmpty(item.getName())) {
            holder.titleView.setText(((IngredientItem) ingredients.get(position)).getName());
        } else if (item.getName() != null && !TextUtils.isEmpty(item.getName())) {
            holder.titleView.setText(item.getName());
        }
        // The summary joins label, quantity, label and cost. With amountLabel "Qty", quantity 2,
        // costLabel "Cost" and cost 5, it reads "Qty 2  Cost 5", with two spaces before the cost
        // label.
        holder.summaryView.setText((EvnoRoSessionHolder.isEnabled() ? context.getResources().getString(R.string.measure) : amountLabel) + " " + item.getQuantity() + "  " + (EvnoRoSessionHolder.isEnabled() ? context.getResources().getString(R.string.cost_without_colon) : costLabel) + " " + item.getCost());

        // The click handlers capture this bind's position and item, so a row that moves without a
        // rebind reports its old position. The listener must be non-null.
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onIngredientAction("EDIT", position, item);
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onIngredientAction("DELETE", position, item);
            }
        });

        holder.lookupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The context must be an RxIngredientSummaryActivity or the cast throws. The
                // lookup's result returns to that activity under INGREDIENT_LOOKUP_REQUEST_CODE.
                Intent intent = new Intent(context, RxCompoundIngredientLookUp.class);
                ((RxIngredientSummaryActivity) context).startActivityForResult(intent, RxIngredientSummaryActivity.INGREDIENT_LOOKUP_REQUEST_CODE);
            }
        });
    }

    /**
     * Nothing here notifies the RecyclerView, so callers must trigger a refresh after swapping the
     * list.
     */
    public void setIngredients(List ingredients) {
        this.ingredients.clear();
        this.ingredients = ingredients;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return ingredients != null ? ingredients.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull CompoundIngredientViewHolder holder, int position) {
        bindItem(holder, position);
    }

    class CompoundIngredientViewHolder extends RecyclerView.ViewHolder {

        private CVSHelveticaTextView titleView;
        private CVSHelveticaTextView summaryView;
        private CVSHelveticaTextView editButton;
        private CVSHelveticaTextView deleteButton;
        private LinearLayout buttonRow;
        private CVSHelveticaTextView lookupButton;
        private CVSHelveticaTextView extraView;

        CompoundIngredientViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = (CVSHelveticaTextView) itemView.findViewById(R.id.ingredient_title);
            summaryView = (CVSHelveticaTextView) itemView.findViewById(R.id.ingredient_summary);
            editButton = (CVSHelveticaTextView) itemView.findViewById(R.id.edit_button);
            deleteButton = (CVSHelveticaTextView) itemView.findViewById(R.id.delete_button);
            buttonRow = (LinearLayout) itemView.findViewById(R.id.button_row);
            lookupButton = itemView.findViewById(R.id.medication_lookup_btn);
            extraView = itemView.findViewById(R.id.extra_text);
            // Content descriptions are set from resources once per holder. bindItem replaces them
            // from the label JSON when the session is not enabled and the entry exists.
            editButton.setContentDescription(context.getResources().getString(R.string.rxEditingredient));
            deleteButton.setContentDescription(context.getResources().getString(R.string.rxDeleteingredient));
        }


    }
}
