/*
 * Displays a numbered list of IngredientItem rows, each with edit and delete buttons and an add
 * link. onBindViewHolder casts the holder and passes it to bindItem. bindItem may replace the
 * button captions with text from a JSON label bundle held by EvnoRoSessionHolder, then writes the
 * row text and wires the clicks. Edit and delete taps go to AllergenActionListener with an action
 * string, the position and the item. The add link opens RxAllergenIngredientInfoActivity for a
 * result through the hosting activity.
 */
package app.dornevio.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.ui.dornevio.RxAllergenIngredientInfoActivity;
import com.dortevia.dortevia.ui.dornevio.RxAllergenIngredientSummaryActivity;
import com.dortevia.dortevia.ui.dornevio.EvnoRoSessionHolder;
import com.dortevia.dortevia.util.EvnoRoErrorMessageUtils;
import com.dortevia.dortevia.views.CVSHelveticaTextView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import ingredients.IngredientItem;

import java.util.List;

import org.json.JSONObject;

public class AllergenIngredientSummaryAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Raw list whose elements are cast to IngredientItem on bind; a null list gives an item count
     * of zero.
     */
    private List items;
    private AllergenActionListener listener;

    public interface AllergenActionListener {
        void onAllergenAction(String str, int i, IngredientItem ingredientItem);
    }

    public AllergenIngredientSummaryAdapter(Context context, List items, AllergenActionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /**
     * Looks up the row's views once per inflated layout, and sets the edit and delete content
     * descriptions from string resources once per holder rather than on every bind.
     */
    class AllergenViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout container;
        private CVSHelveticaTextView deleteButton;
        private CVSHelveticaTextView detailText;
        private CVSHelveticaTextView editButton;
        private CVSHelveticaTextView hiddenText;
        private CVSHelveticaTextView indexText;
        private CVSHelveticaTextView infoButton;

        AllergenViewHolder(View itemView) {
            super(itemView);
            this.indexText = (CVSHelveticaTextView) itemView.findViewById(R.id.allergen_text);
            this.hiddenText = (CVSHelveticaTextView) itemView.findViewById(R.id.hidden_ingredient_text);
            this.editButton = (CVSHelveticaTextView) itemView.findViewById(R.id.allergen_edit_button);
            this.deleteButton = (CVSHelveticaTextView) itemView.findViewById(R.id.allergen_delete_button);
            this.container = (LinearLayout) itemView.findViewById(R.id.layout_container);
            this.infoButton = (CVSHelveticaTextView) itemView.findViewById(R.id.info_button);
            this.detailText = (CVSHelveticaTextView) itemView.findViewById(R.id.list_first_conetext);
            this.editButton.setContentDescription(AllergenIngredientSummaryAdapter.this.context.getResources().getString(R.string.edit));
            this.deleteButton.setContentDescription(AllergenIngredientSummaryAdapter.this.context.getResources().getString(R.string.delete));
        }
    }

    /**
     * Empties the current list before switching to the new one, so any other code holding the old
     * list reference sees it emptied. No notify call is made here, so rows refresh only when the
     * caller notifies the adapter.
     */
    public void replaceItems(List allergens) {
        this.items.clear();
        this.items = allergens;
    }

    @Override
    public int getItemCount() {
        List list = this.items;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    public void bindItem(AllergenViewHolder vh, int i) {
        final int index = i;
        // Server labels apply only when the session holder reports not enabled; otherwise this
        // method does not touch the button text.
        if (!EvnoRoSessionHolder.isEnabled()) {
            try {
                // Any JSON parse or lookup failure is caught below and reported to Crashlytics
                // with class and function keys, leaving the captions as they were.
                JSONObject labels = new JSONObject(EvnoRoSessionHolder.getInstance().getLabel());
                if (labels.has("RxAllergenIngredientSummary")) {
                    JSONObject summary = labels.getJSONObject("RxAllergenIngredientSummary");
                    vh.editButton.setText(EvnoRoErrorMessageUtils.getDataForKey("edit", summary));
                    vh.deleteButton.setText(EvnoRoErrorMessageUtils.getDataForKey("delete", summary));
                }
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().setCustomKey("class_name", "RxAllergenIngSummaryAdapter");
                FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "onBindViewHolder");
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }
        final IngredientItem item = (IngredientItem) this.items.get(index);
        // The label is the 1-based position, two spaces, then the name: index 0 with name Peanut
        // gives "1  Peanut". A null or empty name leaves the text unchanged.
        if (!(item.getName() == null || TextUtils.isEmpty(item.getName()))) {
            vh.indexText.setText((index + 1) + "  " + ((IngredientItem) this.items.get(index)).getName());
        }
        // index and item are captured at bind time, so the listener receives the position this row
        // had when it was last bound.
        vh.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllergenIngredientSummaryAdapter.this.listener.onAllergenAction("EDIT", index, item);
            }
        });
        vh.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllergenIngredientSummaryAdapter.this.listener.onAllergenAction("REMOVE", index, item);
            }
        });
        // The hidden-ingredient text is set to GONE on every bind in this adapter.
        vh.hiddenText.setVisibility(8);
        vh.infoButton.setText(this.context.getResources().getString(R.string.allergen_add));
        // The context must be a RxAllergenIngredientSummaryActivity; that activity receives the
        // result under ADD_REQUEST_CODE.
        vh.infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RxAllergenIngredientSummaryActivity) AllergenIngredientSummaryAdapter.this.context).startActivityForResult(new Intent(AllergenIngredientSummaryAdapter.this.context, RxAllergenIngredientInfoActivity.class), RxAllergenIngredientSummaryActivity.ADD_REQUEST_CODE);
            }
        });
    }

    @Override
    public AllergenViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, so RecyclerView attaches the row itself.
        return new AllergenViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rx_item_allergen_ingredient_summary, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((AllergenViewHolder) holder, position);
    }
}
