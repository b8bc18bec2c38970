package com.dortevia.dortevia.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Intermediatory ScrollView
 *
 * To observe scroll amount
 */
public class RxScrollView extends ScrollView {
    public RxScrollView(Context context) {
        super(context);
    }

    public RxScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RxScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // interface reference
    private ScrollViewListener listener = null;

    /**
     * The listener is read once into a local so a concurrent clear between the check and the call
     * cannot cause a null dereference.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        ScrollViewListener currentListener = listener;
        if (currentListener != null) {
            // Called after super, so the view's scroll position is already updated when the
            // listener runs.
            currentListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    /**
     * Set the listener for this view
     *
     * @param scrollViewListener listener notified of scroll changes, or null to clear it
     */
    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        // Only one listener is kept; setting a new one replaces the previous one.
        this.listener = scrollViewListener;
    }

    /**
     * Implement this interface to set listener
     */
    public interface ScrollViewListener {
        /**
         * Called when scroll changes
         *
         * @param scrollView RxScrollView
         * @param x          the current horizontal scroll origin
         * @param y          the current vertical scroll origin
         * @param oldx       The previous horizontal scroll origin
         * @param oldy       The previous vertical scroll origin
         */
        void onScrollChanged(RxScrollView scrollView, int x, int y, int oldx, int oldy);
    }
}
