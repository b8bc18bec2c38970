/*
 * Turns LiveData into one-shot events. setValue raises a pending flag, and each wrapped observer
 * fires only if it can atomically clear that flag, so a stored value is not delivered again on
 * resubscribe.
 */
package livedata;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A value screens observe and view models set, on the main thread ({@code setValue}) or from a
 * background thread ({@code postValue}). Each value set is an event: it reaches an observer once
 * and is not replayed to an observer that starts later.
 */
public class ObservableData<T> extends MutableLiveData<T> {

    private final AtomicBoolean pending = new AtomicBoolean(false);

    @Override
    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        super.observe(owner, value -> {
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(value);
            }
        });
    }

    @Override
    public void setValue(T value) {
        // postValue also ends in setValue on the main thread, so it raises the flag too.
        pending.set(true);
        super.setValue(value);
    }
}
