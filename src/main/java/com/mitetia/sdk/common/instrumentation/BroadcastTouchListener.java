package com.mitetia.sdk.common.instrumentation;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Implements broadcast mechanics around OnTouchListener
 */
public class BroadcastTouchListener implements View.OnTouchListener {
    /**
     * Registered listeners, wrapped in a weak reference to prevent a memory leak in the case that the other listener goes out of scope.
     */
    private List<WeakReference<View.OnTouchListener>> listeners = new ArrayList<WeakReference<View.OnTouchListener>>();

    /**
     * Thread-safe access to listeners
     */
    private ReentrantLock listenersLock = new ReentrantLock();

    /**
     * Thread-safe way of accessing or performing writes on listeners.
     * @param op the operation
     * @return the result of op.exec(listeners)
     */
    private boolean executeTouchListenerOperation(TouchListenerOperation op) {
        // Every read or write of listeners goes through this lock, so iteration never overlaps a
        // change from another thread.
        listenersLock.lock();
        try  {
            return op.exec(listeners);
        } finally {
            listenersLock.unlock();
        }
    }

    /**
     * Broadcasts onTouch events to all registered listeners
     * @param view - the touched view
     * @param event - the touch event
     */
    private void notifyListeners(final View view, final MotionEvent event) {
        executeTouchListenerOperation(new TouchListenerOperation() {
            @Override
            public boolean exec(List<WeakReference<View.OnTouchListener>> listeners) {
                // Callbacks run while the lock is held; a listener that calls add or remove
                // re-enters the lock on the same thread.
                for (WeakReference<View.OnTouchListener> listenerReference : new ArrayList<WeakReference<View.OnTouchListener>>(listeners)) {
                    if (listenerReference.get() != null) {
                        listenerReference.get().onTouch(view, event);
                    }
                }

                // The return value is unused for broadcasts.
                return false;
            }
        });
    }

    /**
     * Add a touch listener to this instance
     */
    public void addOnTouchListener(final WeakReference<View.OnTouchListener> listener) {
        executeTouchListenerOperation(new TouchListenerOperation() {
            @Override
            public boolean exec(List<WeakReference<View.OnTouchListener>> listeners) {
                listeners.add(listener);

                return false;
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        notifyListeners(view, event);

        // The broadcast result is ignored and false is returned, so the touch is never consumed
        // here.
        return false; // always return false so that other listeners can respond to touch events
    }

    public boolean removeOnTouchListener(final View.OnTouchListener listener) {
        return executeTouchListenerOperation(new TouchListenerOperation() {
            @Override
            public boolean exec(List<WeakReference<View.OnTouchListener>> listeners) {
                for (WeakReference<View.OnTouchListener> weakReference : listeners) {
                    // Identity match; collected references are not pruned.
                    if (weakReference.get() != null && weakReference.get() == listener) {
                        return listeners.remove(weakReference);
                    }
                }

                return false;
            }
        });
    }

    private interface TouchListenerOperation {
        boolean exec(List<WeakReference<View.OnTouchListener>> listeners);
    }
}
