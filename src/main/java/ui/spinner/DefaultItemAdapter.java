/*
 * Feeds a spinner with Severity entries and puts a placeholder ahead of the given items. The
 * constructor fills the list, and both view methods read it back by position. At position 0 the
 * drop-down shows order_by text instead of the placeholder's label.
 */
package ui.spinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dortevia.dortevia.R;

import model.Severity;

public class DefaultItemAdapter extends ArrayAdapter {
    protected LayoutInflater inflater;

    public DefaultItemAdapter(Context context, Severity[] items) {
        super(context, android.R.layout.simple_spinner_item);

        // The placeholder always takes position 0 with -1 as its second argument, so the given
        // items start at position 1.
        add(new Severity(getContext().getString(R.string.select_severity), -1));

        if (items != null && items.length > 0) {
            Severity value = items[0];
            // Relabels the caller's own first element in place; a null or empty array leaves only
            // the placeholder.
            value.setLabel(getContext().getString(R.string.default_severity));
            add(value);

            for (int i = 1; i < items.length; ++i) {
                Severity item = items[i];
                add(item);
            }
        }

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused; a new one is inflated and cast to TextView, so both
            // layouts need a TextView root.
            convertView = inflater.inflate(R.layout.spinner_item, null);
        }
        if (getCount() > 0) {
            String text = position > 0 ? ((Severity) getItem(position)).getLabel() : getContext().getString(R.string.order_by);
            ((TextView) convertView).setText(text);
        }
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spinner, null);
        }
        // The closed spinner shows the placeholder's own label at position 0, unlike the
        // drop-down.
        CharSequence text = ((Severity) getItem(position)).getLabel();
        ((TextView) convertView).setText(text);
        return convertView;
    }

}
