/*
 * Feeds a spinner with StringResItem entries, each shown by resolving its string resource id. The
 * constructor adds every value in array order, and a null array throws in the loop.
 */
package ui.spinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dortevia.dortevia.R;

import model.StringResItem;

public class SimpleItemAdapter extends ArrayAdapter {

    protected LayoutInflater inflater;

    public SimpleItemAdapter(Context context, StringResItem[] values) {
        super(context, android.R.layout.simple_spinner_item);
        for (StringResItem value : values) {
            add(value);
        }
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; only a new one is inflated, and both layouts must have a
        // TextView root.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spinner_item, null);
        }

        if (getCount() > 0) {
            // The drop-down shows order_by text at position 0 whatever item 0 holds, while the
            // closed view still shows item 0's own string.
            if (position > 0) {
                int resId = ((StringResItem) getItem(position)).getResId();
                CharSequence text = getContext().getString(resId);
                ((TextView) convertView).setText(text);
            } else {
                int resId = R.string.order_by;
                String text = getContext().getString(resId);
                ((TextView) convertView).setText(text);
            }
        }
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spinner, null);
        }
        int resId = ((StringResItem) getItem(position)).getResId();
        ((TextView) convertView).setText(resId);
        return convertView;
    }

}
