/*
 * Shows prescriber search models as rows with name and address and a radio-style icon. A tap
 * toggles the tapped model, clears the selection flag on every other model and reports the tapped
 * model to PrescriberSelectListener. It then copies the physician at that position from the
 * hosting RxPrescriberHistoryActivity's account alerts into the account's prescriber and redraws
 * all rows. setSingleSelect switches the icons of a multi-row list to a pending image until the
 * next tap resets it.
 */
package app.dornevio.adapter;

import android.content.Context;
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
import com.dortevia.dortevia.model.dornevio.prescribersearch.Physician;
import com.dortevia.dortevia.model.dornevio.prescribersearch.PrescriberSearchModel;
import com.dortevia.dortevia.ui.dornevio.RxPrescriberHistoryActivity;

import java.util.Iterator;
import java.util.List;

public class PrescriberHistoryAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<PrescriberSearchModel> models;
    private PrescriberSelectListener listener;
    /**
     * When true and there is more than one row, bind shows the pending icon instead of the radio
     * state; any row tap sets it back to false.
     */
    private boolean singleSelect = false;
    /**
     * Position of the last tapped row; it is copied into physicianIndex before selectPhysician
     * runs.
     */
    private int selectedPosition;
    /**
     * Index into the account's alerts list used by selectPhysician; it starts at 1 and each tap
     * overwrites it.
     */
    private int physicianIndex = 1;

    public PrescriberHistoryAdapter(Context context, List<PrescriberSearchModel> models, PrescriberSelectListener listener) {
        this.context = context;
        this.models = models;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.models.size();
    }

    /**
     * Redraws every row because the flag changes the icon of all rows.
     */
    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
        notifyDataSetChanged();
    }

    class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private PrescriberHistoryAdapter adapter;
        private ImageView checkIcon;
        private TextView nameText;

        public HistoryViewHolder(View itemView, PrescriberHistoryAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
            this.nameText = (TextView) itemView.findViewById(R.id.prescriber_text);
            this.checkIcon = (ImageView) itemView.findViewById(R.id.prescriber_radio_icon);
            itemView.setOnClickListener(this);
        }

        /**
         * Name and phone are joined into one span string, and the span's style value comes from
         * getStyle() of the loaded bold typeface. With name "ABC" and phone "\nMain St",
         * characters 0 to 3 are styled. bind always passes a phone starting with a newline, so
         * only an empty name skips styling.
         */
        public SpannableString buildLabel(String name, String phone) {
            SpannableString spanName = new SpannableString(name + phone);
            // Bold style is applied to the name part only
            if (name.length() > 0 && phone.length() > 0) {
                spanName.setSpan(new StyleSpan(FontLoader.loadTypeface("fonts/HelveticaNeueBold.ttf", context).getStyle()), 0, name.length(), 0);
            }
            return spanName;
        }

        public void bind(PrescriberSearchModel model, int index) {
            this.nameText.setText(buildLabel(model.getPharmaciesName(), "\n" + model.getPharmaciesAddress()));
            // This first icon choice stands only when there are zero or one rows, and then the
            // icon is hidden anyway; with more rows the branch below sets the icon again.
            this.checkIcon.setImageResource(model.isSelected() ? R.drawable.ic_baseline_radio_button_checked_24 : R.drawable.ic_baseline_radio_button_unchecked_24);
            if (PrescriberHistoryAdapter.this.models.size() > 1) {
                this.checkIcon.setVisibility(View.VISIBLE);
                if (PrescriberHistoryAdapter.this.singleSelect) {
                    this.checkIcon.setImageResource(R.drawable.ic_baseline_pending_24);
                } else {
                    this.checkIcon.setImageResource(model.isSelected() ? R.drawable.ic_baseline_radio_button_checked_24 : R.drawable.ic_baseline_radio_button_unchecked_24);
                }
            } else {
                // A single row gets no visible selector; INVISIBLE keeps the icon's layout space
                // so the text does not shift.
                this.checkIcon.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be NO_POSITION (-1) during a pending layout; such a tap is
            // ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            PrescriberHistoryAdapter.this.selectedPosition = position;
            PrescriberHistoryAdapter.this.singleSelect = false;
            PrescriberSearchModel selected = PrescriberHistoryAdapter.this.models.get(PrescriberHistoryAdapter.this.selectedPosition);
            // Toggles the tapped model and clears every other one, so a second tap on a selected
            // row deselects it and leaves none selected.
            Iterator it = PrescriberHistoryAdapter.this.models.iterator();
            while (it.hasNext()) {
                PrescriberSearchModel current = (PrescriberSearchModel) it.next();
                if (current.equals(selected)) {
                    current.setSelected(!selected.isSelected());
                } else {
                    current.setSelected(false);
                }
            }
            // The listener receives the model even when this tap has just deselected it, so
            // receivers need to check isSelected.
            this.adapter.notifySelected(selected);
            // Updated directly for immediate feedback; the notifyDataSetChanged below rebinds
            // every row from the models anyway.
            this.checkIcon.setImageResource(selected.isSelected() ? R.drawable.ic_baseline_radio_button_checked_24 : R.drawable.ic_baseline_radio_button_unchecked_24);
            if (PrescriberHistoryAdapter.this.models.size() > 1) {
                this.checkIcon.setVisibility(View.VISIBLE);
            }
            // The row position is used as the alerts index, so the models list and the account
            // alerts must share order and the alerts must reach that index.
            PrescriberHistoryAdapter.this.physicianIndex = PrescriberHistoryAdapter.this.selectedPosition;
            PrescriberHistoryAdapter.this.selectPhysician();
            PrescriberHistoryAdapter.this.notifyDataSetChanged();
        }
    }

    public void notifySelected(PrescriberSearchModel item) {
        PrescriberSelectListener prescriberSelectListener = this.listener;
        if (prescriberSelectListener != null) {
            prescriberSelectListener.onPrescriberSelected(item);
        }
    }

    /**
     * Requires the context to be RxPrescriberHistoryActivity and the alert at physicianIndex to be
     * a Physician; either cast throws ClassCastException otherwise.
     */
    public void selectPhysician() {
        ((RxPrescriberHistoryActivity) this.context).getAccount().setPrescriber((Physician) ((RxPrescriberHistoryActivity) this.context).getAccount().getAlerts().get(this.physicianIndex));
    }

    public void bindItem(HistoryViewHolder vh, int i) {
        PrescriberSearchModel item = this.models.get(i);
        // Any exception from bind is logged and swallowed so one bad model does not abort the
        // layout pass; the row may then show partial or stale content.
        try {
            vh.bind(item, i);
        } catch (Exception e) {
            Log.e("PrescriberHistoryAdapter", "error occurred at " + e.getMessage());
        }
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passes this adapter so the holder can forward taps to notifySelected.
        return new HistoryViewHolder(LayoutInflater.from(this.context).inflate(R.layout.rx_item_prescriber_history, parent, false), this);
    }

    public interface PrescriberSelectListener {
        void onPrescriberSelected(PrescriberSearchModel prescriberSearchModel);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((HistoryViewHolder) holder, position);
    }
}
