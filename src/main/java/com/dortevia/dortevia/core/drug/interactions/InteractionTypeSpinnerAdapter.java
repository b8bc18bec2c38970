/*
 * Spinner adapter for interaction types, showing each type's string resource as its label. The
 * closed spinner shows the selected item's label. The drop-down list shows the di_all string at
 * position 0 and each type's label elsewhere, so the first array entry always appears as the all
 * choice in the list.
 */
package com.dortevia.dortevia.core.drug.interactions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dortevia.dortevia.R;

import model.InteractionType;

public class InteractionTypeSpinnerAdapter extends ArrayAdapter<InteractionType> {

    public LayoutInflater layoutInflater;

    public InteractionTypeSpinnerAdapter(Context context, InteractionType[] data) {
        super(context, android.R.layout.simple_spinner_item);

        // Items are added in array order, so positions match indexes into data; a null array
        // throws here.
        for (InteractionType interactionType : data) {
            add(interactionType);
        }

        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;

        if (view == null) {
            // A recycled view is reused; a fresh one is inflated only when none is passed.
            convertView = layoutInflater.inflate(R.layout.drug_spinner_drop_down, null);
            view = (TextView) convertView;
        }

        if (getCount() > 0) {
            view.setText(position > 0 ? getContext().getString(getItem(position).getLabelResId()) : getContext()
                    .getString(R.string.di_all));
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

        InteractionType item = getItem(position);
        view.setText(item.getLabelResId());

        return view;
    }
}
