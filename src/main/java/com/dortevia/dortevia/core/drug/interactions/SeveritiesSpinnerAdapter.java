/*
 * Spinner adapter for severities, with an added all-interactions entry first. The constructor adds
 * that entry, then the given severities, with the first one relabelled as the severe text. The
 * closed spinner shows each item's label, while the drop-down shows the di_all string at position
 * 0 and item labels elsewhere.
 */
package com.dortevia.dortevia.core.drug.interactions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dortevia.dortevia.R;

import model.Severity;

public class SeveritiesSpinnerAdapter extends ArrayAdapter<Severity> {

    public LayoutInflater layoutInflater;

    public SeveritiesSpinnerAdapter(Context context, Severity[] data) {
        super(context, android.R.layout.simple_spinner_item);

        // The leading entry carries value -1 and shifts every severity up by one position, so
        // data[0] sits at position 1.
        add(new Severity(getContext().getString(R.string.drug_all_interactions_spinner_item), -1));
        if (data != null && data.length > 0) {
            Severity severity = data[0];
            // This changes the label on the caller's own first Severity object, not on a copy.
            severity.setLabel(getContext().getString(R.string.severe_text));
            add(severity);
            for (int i = 1; i < data.length; i++) {
                add(data[i]);
            }
        }

        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;

        if (view == null) {
            // A fresh view is inflated only when no recycled one is passed.
            convertView = layoutInflater.inflate(R.layout.drug_spinner_drop_down, null);
            view = (TextView) convertView;
        }

        if (getCount() > 0) {
            view.setText(position > 0 ? getItem(position).getLabel() : getContext().getString(R.string.di_all));
        }
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;

        if (view == null) {
            convertView = layoutInflater.inflate(R.layout.refill_spinner_style, null);
            view = (TextView) convertView;
        }

        Severity item = getItem(position);
        view.setText(item.getLabel());

        return view;
    }
}
