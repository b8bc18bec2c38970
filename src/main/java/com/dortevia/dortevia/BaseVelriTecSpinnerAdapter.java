/*
 * A spinner adapter whose rows show the text returned by itemToString. The closed view inflates
 * shipping_list_item and the drop-down rows inflate the platform's dropdown item.
 */
package com.dortevia.dortevia;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class BaseVelriTecSpinnerAdapter<T> extends ArrayAdapter<T> {

	public LayoutInflater inflater;

	public BaseVelriTecSpinnerAdapter(Activity activity, List<T> list) {
		// Resource id 0 is passed because both getView and getDropDownView inflate their own
		// layouts.
		super(activity, 0, list);
		inflater = activity.getLayoutInflater();
	}

	@Override
	public View getDropDownView(final int position, View cv, ViewGroup parent) {
		View view = cv;
		// A recycled view is reused, and only its text is reset for the new position.
		if (view == null) {
			view = inflater.inflate(
					android.R.layout.simple_spinner_dropdown_item, parent, false);
		}

		// The platform dropdown layout's root is itself a TextView, so it is cast directly.
		final TextView tv = ((TextView) view);
		tv.setText(dropDownItemToString(position));
		return view;
	}
	
	@Override
	public View getView (int position, View cv, ViewGroup parent){
		View view = cv;
		if (view == null) {
			view = inflater.inflate(R.layout.shipping_list_item, parent,
					false);
		}

		final TextView tv = (TextView)view.findViewById(R.id.txt_shipping_name);
		tv.setText(itemToString(position));
		return view;
	}

	/**
	 * By default the drop-down rows show the same text as the closed view.
	 */
	public String dropDownItemToString(int position) {
		return itemToString(position);
	}

	/**
	 * This returns an empty string, so every row is blank unless a subclass overrides it.
	 */
	public String itemToString(int position) {
		return "";
	}
}
