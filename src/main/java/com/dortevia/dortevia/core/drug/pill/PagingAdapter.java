/*
 * Spinner adapter whose entries are (start, end) result ranges that arrive in chunks.
 * startDownload clears the list and marks it loading. chunkDownloaded appends a range and, while
 * loading continues, a trailing footer sentinel that the drop-down draws as a progress bar and
 * isEnabled disables. downloadCompleted drops the footer, and lastResult keeps the end of the
 * latest range and is shown as the total in the collapsed view.
 */
package com.dortevia.dortevia.core.drug.pill;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dortevia.dortevia.R;

import java.util.List;

public class PagingAdapter extends ArrayAdapter<Pair<Integer, Integer>> {
    public LayoutInflater layoutInflater;
    public boolean isDataLoaded = false;

    private int lastResult = 0;
    /**
     * Sentinel pair; Pair.equals compares components, so remove and isEnabled match any (-1, -1)
     * item.
     */
    private Pair<Integer, Integer> footer = new Pair<Integer, Integer>(-1, -1);

    public PagingAdapter(Context context) {
        super(context, R.layout.refill_spinner_style);
        init(context);
        clear();
    }

    public PagingAdapter(Context context, List<Pair<Integer, Integer>> pages) {
        super(context, R.layout.refill_spinner_style, pages);
        init(context);
        // A supplied list is treated as complete, and lastResult takes the end value of its last
        // range.
        if (pages != null && pages.size() > 0) {
            lastResult = pages.get(pages.size() - 1).second;
        }
        isDataLoaded = true;
    }

    private void init(Context context) {
        setNotifyOnChange(true);
        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void chunkDownloaded(Integer start, Integer end, boolean finished) {
        isDataLoaded = finished;
        // Removing the footer first keeps it last: chunks (1,20) then unfinished (21,40) give
        // [(1,20), (21,40), footer] with lastResult 40.
        remove(footer);
        add(new Pair<Integer, Integer>(start, end));

        if (!finished) {
            add(footer);
        }

        lastResult = end;

        notifyDataSetChanged();
    }

    public void downloadCompleted() {
        isDataLoaded = true;
        remove(footer);
        notifyDataSetChanged();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // While loading, the last position is drawn as a progress bar tagged true, so it is never
        // reused as a text row.
        if (!isDataLoaded && position >= getCount() - 1) {
            View v = layoutInflater.inflate(R.layout.progress_bar, null);
            v.setTag(true);
            return v;
        }

        // Only untagged views are recycled; a progress-bar view is replaced with a fresh row.
        if (convertView == null || (convertView.getTag() != null && ((Boolean)convertView.getTag()).equals(true))) {
            convertView = layoutInflater.inflate(R.layout.drug_spinner_drop_down, null);
        }

        ((TextView)convertView).setText(getItem(position).first + " - " + getItem(position).second);
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        return !getItem(position).equals(footer);
    }

    /**
     * The collapsed view reads, for example, "Results 21 - 40 of 40" after the chunks above.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.refill_spinner_style, null);
        }

        ((TextView)convertView).setText("Results " +
                getItem(position).first + " - " + getItem(position).second +
                " of " + lastResult);

        return convertView;
    }

    public void startDownload() {
        isDataLoaded = false;
        clear();
    }
}
