/*
 * Shows previously searched pharmacies as RecyclerView rows, each with a name-and-address label
 * and a status icon. Binding picks the icon from each model's selected flag and the adapter-wide
 * selectionEnabled flag, and hides it when the list has one entry. A row tap flips the tapped
 * entry and clears the others, then reports the entry to the listener. It then writes the pharmacy
 * at the same index in the hosting activity's account list into that account and rebinds every
 * row. The adapter keeps the caller's list, not a copy.
 */
package app.dornevio.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dornevio.fonts.FontLoader;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.model.dornevio.findpharmacies.PharmaciesPreviousSearchModel;
import com.dortevia.dortevia.model.dornevio.findpharmacies.Pharmacy;
import com.dortevia.dortevia.ui.dornevio.EvnoRoPharmacyHistoryActivity;

import java.util.List;

public class PharmacyHistoryAdapter extends RecyclerView.Adapter<PharmacyHistoryAdapter.PharmacyViewHolder> {

    private Context context;

    /**
     * Written only by a row tap; holds the adapter position of the last tapped row.
     */
    private int selectedPosition;

    /**
     * While true and the list has more than one entry, every row shows the check mark instead of
     * its selection icon; any row tap resets it to false.
     */
    private boolean selectionEnabled = false;

    private PharmacySelectListener listener;
    private List<PharmaciesPreviousSearchModel> pharmacies;
    /**
     * Index into the activity account's pharmacy list, read by selectPharmacyInActivity; each tap
     * overwrites it with the tapped row's position.
     */
    private int pharmacyIndex = 1;

    @Override
    public int getItemCount() {
        // The list passed to the constructor must not be null, or this throws.
        return pharmacies.size();
    }


    /**
     * All rows are rebound because this flag decides the icon of every row, not just one.
     */
    public void setSelectionEnabled(boolean enabled) {
        selectionEnabled = enabled;
        notifyDataSetChanged();
    }

    /**
     * A failure while filling a row is logged with only its message, and the row keeps whatever it
     * showed before, so one bad model does not stop the rest of the list from drawing.
     */
    public void bindPharmacy(PharmacyViewHolder holder, int position) {
        PharmaciesPreviousSearchModel pharmacy = pharmacies.get(position);
        try {
            holder.bind(pharmacy, position);
        } catch (Exception e) {
            Log.e("PharmacyPreviousSearchRecyclerViewAdapter", "error occurred at " + e.getMessage());

        }
    }



    /**
     * The list is stored by reference, so the caller's later changes to it appear after a notify
     * call.
     */
    public PharmacyHistoryAdapter(Context context, List<PharmaciesPreviousSearchModel> pharmaciesModel, PharmacySelectListener listener) {
        this.context = context;
        this.pharmacies = pharmaciesModel;
        this.listener = listener;
    }

    @Override
    public PharmacyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dornevio_pharmacy_history, parent, false);
        return new PharmacyViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(PharmacyViewHolder holder, int position) {
        bindPharmacy(holder, position);
    }

    /**
     * Does nothing when no listener was given.
     */
    public void notifyPharmacySelected(PharmaciesPreviousSearchModel pharmacy) {
        if (listener != null) {
            listener.onPharmacySelected(pharmacy);
        }
    }

    // Passes the pharmacy at the current index of the activity's list back to the activity.
    public void selectPharmacyInActivity() {
        // Casts the adapter's context, so the adapter must be created with an
        // EvnoRoPharmacyHistoryActivity; any other context throws ClassCastException here.
        Pharmacy selectedPharmacy = (Pharmacy) ((EvnoRoPharmacyHistoryActivity) context).getAccount().getPharmacyList().get(pharmacyIndex);
        ((EvnoRoPharmacyHistoryActivity) context).getAccount().setPharmacy(selectedPharmacy);
    }

    /**
     * Inner class, so it reads the adapter's list, flags and context directly; the adapter
     * reference is used only to reach the listener.
     */
    class PharmacyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameView;
        private ImageView iconView;
        private PharmacyHistoryAdapter adapter;

        public PharmacyViewHolder(View itemView, PharmacyHistoryAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
            nameView = (TextView) itemView.findViewById(R.id.pharmacyName);
            iconView = (ImageView) itemView.findViewById(R.id.pharmacySelect);
            itemView.setOnClickListener(this);
        }

        /**
         * Bold applies to the first title.length() characters only when both parts are non-empty:
         * "Main" and "\n12 High St" give "Main\n12 High St" with characters 0 up to 4 styled. The
         * span takes the loaded typeface's style value, not the typeface itself.
         */
        public SpannableString formatLabel(String title, String address) {
            SpannableString toSet = new SpannableString(title + address);
            if (title.length() > 0 && address.length() > 0) {
                Typeface boldFont = FontLoader.loadTypeface("fonts/HelveticaNeueBold.ttf", context);
                StyleSpan boldStyleSpan = new StyleSpan(boldFont.getStyle());
                toSet.setSpan(boldStyleSpan, 0, title.length(), 0);
            }
            return toSet;
        }

        public void bind(PharmaciesPreviousSearchModel pharmacy, int position) {
            // Prefixing the address with a newline gives it a length of at least one, so whether
            // the name is empty alone decides the bold.
            nameView.setText(formatLabel(pharmacy.getPharmaciesName(), "\n" + pharmacy.getPharmaciesAddress()));
            // This image stays in effect only when the list has a single entry; with more entries
            // both branches below set it again.
            iconView.setImageResource(pharmacy.isSelected() ? R.drawable.unselect_button : R.drawable.select_last_choice);

            if (pharmacies.size() > 1) {
                iconView.setVisibility(View.VISIBLE);
                if (selectionEnabled) {
                    iconView.setImageResource(R.drawable.check_mark);
                } else {
                    iconView.setImageResource(pharmacy.isSelected() ? R.drawable.unselect_button : R.drawable.select_last_choice);
                }
            } else {
                // INVISIBLE hides the icon but keeps its space in the row layout.
                iconView.setVisibility(View.INVISIBLE);
            }

        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition() can be NO_POSITION (-1) while the row is being removed or
            // rebound; such a tap is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            selectedPosition = getAdapterPosition();
            selectionEnabled = false;
            PharmaciesPreviousSearchModel selectedPharmacy = pharmacies.get(selectedPosition);
            PharmaciesPreviousSearchModel pharmacy = pharmacies.get(selectedPosition);
            // The tapped entry is flipped from its previous state and all others cleared, so
            // tapping a selected row deselects it. Matching uses the model's equals, so entries
            // equal to the tapped one are flipped too.
            for (PharmaciesPreviousSearchModel pmodel : pharmacies) {
                if (pmodel.equals(pharmacy)) {
                    pmodel.setSelected(!selectedPharmacy.isSelected());
                } else {
                    pmodel.setSelected(false);
                }

            }

            // The listener gets the tapped model after its flag has already changed.
            adapter.notifyPharmacySelected(selectedPharmacy);
            iconView.setImageResource(pharmacy.isSelected() ? R.drawable.unselect_button : R.drawable.select_last_choice);

            if (pharmacies.size() > 1) {
                iconView.setVisibility(View.VISIBLE);
            }
            // The adapter position is used directly as the index into the activity account's
            // pharmacy list.
            pharmacyIndex = selectedPosition;
            selectPharmacyInActivity();
            // Rebinds every row so the cleared entries and the reset selectionEnabled flag show on
            // all icons, replacing the image set just above.
            notifyDataSetChanged();
        }
    }

    /**
     * Receives the tapped entry with its new selected flag.
     */
    public interface PharmacySelectListener {
        public void onPharmacySelected(PharmaciesPreviousSearchModel pharmacy);
    }

}
