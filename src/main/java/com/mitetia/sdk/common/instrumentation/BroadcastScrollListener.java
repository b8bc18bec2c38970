package com.mitetia.sdk.common.instrumentation;

import android.widget.AbsListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Allows user code to safely add multiple onScroll listeners without interfering with the operation of the other listeners
 */
public class BroadcastScrollListener implements AbsListView.OnScrollListener {
    // Registered listeners, wrapped in a weak reference to prevent a memory leak in the case that the other listener goes out of scope.
    private List<WeakReference<AbsListView.OnScrollListener>> listeners = new ArrayList<WeakReference<AbsListView.OnScrollListener>>();

    /**
     * References whose listeners were collected are skipped.
     */
    private void notifyListenersOnScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        for (WeakReference<AbsListView.OnScrollListener> listener : listeners) {
            if (listener.get() != null) {
                listener.get().onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    }

    private void notifyListenersOnScrollStateChanged(AbsListView view, int scrollState) {
        for (WeakReference<AbsListView.OnScrollListener> listener : listeners) {
            if (listener.get() != null) {
                listener.get().onScrollStateChanged(view, scrollState);
            }
        }
    }

    /**
     * The caller builds the weak reference and must keep the listener strongly reachable, or it
     * stops receiving events.
     */
    public void addOnScrollListener(WeakReference<AbsListView.OnScrollListener> listener) {
        listeners.add(listener);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        notifyListenersOnScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        notifyListenersOnScrollStateChanged(view, scrollState);
    }

    /**
     * Removes the first live entry that is the same instance; returns false if none matches.
     */
    public boolean removeOnScrollListener(AbsListView.OnScrollListener other) {
        for (WeakReference<AbsListView.OnScrollListener> listener : listeners) {
            if (listener.get() != null && listener.get() == other) {
                return listeners.remove(listener);
            }
        }

        return false;
    }
}
