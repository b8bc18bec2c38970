/*
 * Abstract ArrayAdapter for a spinner in which subclasses supply a label per position through
 * getItemLabel. That label fills the title view of R.layout.row for the closed spinner and, by
 * default, the platform dropdown row when the spinner is open.
 */
package com.dortevia.dortevia;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Adapter that populates a spinner
 * 
 */
public abstract class LayoutSpinnerAdapter extends ArrayAdapter {
	
    protected LayoutInflater inflater;
	
	public LayoutSpinnerAdapter(Activity context, List layouts) {
		// The layout resource is 0 because both view methods below inflate their own layouts.
		super(context, 0, layouts);
		this.inflater = context.getLayoutInflater();
	}

	protected abstract String getItemLabel(int position);
	
	/**
	 * Returns the same label as the closed view; override it to show different text in the open
	 * list.
	 */
	protected String getDropDownText(int position) {
		return (getItemLabel(position));
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = inflater.inflate(
					android.R.layout.simple_spinner_dropdown_item, parent,
					false);
		}
		// The cast holds because the platform dropdown item layout's root is itself a TextView,
		// and a recycled convertView comes from that same layout.
		TextView label = (TextView)row;

		label.setText(getDropDownText(position));

		return (row);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;

		if (row == null) {
			row = inflater.inflate(R.layout.row, parent, false);
		}

		TextView label = (TextView) row.findViewById(R.id.title);

		label.setText(getItemLabel(position));

		return (row);
	}
	
}
