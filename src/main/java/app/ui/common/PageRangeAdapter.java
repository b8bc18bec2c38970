/*
 * Adapts a list of Pairs of page numbers for a selector. The closed view reads "Results first -
 * second of total", where total is the second value of the last pair, and each drop-down row shows
 * "first - second".
 */
package app.ui.common;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dortevia.dortevia.R;

import java.util.List;

@SuppressWarnings("rawtypes")
public class PageRangeAdapter extends ArrayAdapter {

    protected LayoutInflater inflater;
    protected boolean initialized = false;
    private int totalCount = 0;
    private Pair disabledItem = new Pair<>(-1, -1);

    @SuppressWarnings("unchecked")
    public PageRangeAdapter(Context context, List pageRangeList) {
        super(context, R.layout.page_range_item, pageRangeList);
        initInflater(context);
        if (pageRangeList != null && pageRangeList.size() > 0) {
            int size = pageRangeList.size();
            // Example: the pairs (1,10), (11,20), (21,25) give totalCount 25, and a null or empty
            // list leaves it 0. The second value must be an Integer or the cast fails.
            Pair totalPair = (Pair) pageRangeList.get(size - 1);
            totalCount = (Integer) totalPair.second;
        }
        initialized = true;
    }

    private void initInflater(Context context) {
        setNotifyOnChange(true);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        if (!initialized && (position >= (getCount() - 1))) {
            convertView = inflater.inflate(R.layout.page_range_footer, null);
            convertView.setTag(true);
        } else {
            // A recycled view tagged true is a footer rather than a text row, so a fresh row is
            // inflated instead of reusing it.
            if (convertView == null || (convertView.getTag() != null && ((Boolean) convertView.getTag()).equals(true))) {
                convertView = inflater.inflate(R.layout.drug_choice_item, null);
            }
            ((TextView) convertView).setText(((Pair) getItem(position)).first + " - " + ((Pair) getItem(position)).second);
        }

        return convertView;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.page_range_item, null);
        }
        ((TextView) convertView)
                .setText("Results " + ((Pair) getItem(position)).first + " - " + ((Pair) getItem(position)).second + " of " + totalCount);

        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Pair.equals compares both members, so only an item equal to (-1, -1) is disabled.
        // disabledItem is never changed in this class, so real page ranges stay enabled.
        return !getItem(position).equals(disabledItem);
    }

}
