/*
 * Abstract ArrayAdapter over any element type whose only member forwards context, resource id and
 * list to ArrayAdapter.
 */
package com.dortevia.dortevia.nativeeasyrefill.interfaces;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public abstract class CustomSpinnerAdapter<T> extends ArrayAdapter<T> {

	public CustomSpinnerAdapter(Context context, int textViewResourceId,
			List<T> objects) {
		super(context, textViewResourceId, objects);
	}
}
