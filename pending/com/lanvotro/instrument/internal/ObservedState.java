package com.lanvotro.instrument.internal;

import E5.W_2;

import G.H_2;

import androidx.compose.runtime.i1_2;
import androidx.compose.runtime.j1_2;

import f.O_2;

/**
 * Wraps another Compose state so that every write made through it is reported to a listener, while
 * reads, records and merging all go to the wrapped state.
 */
public final class ObservedState<T> extends i1_2 implements Notifiable {
    private EventListener2<Object> listener;

    private i1_2 delegate;

    ObservedState(i1_2 delegate) {
        // The superclass is seeded with the wrapped state's current value and policy, but after
        // this every override reads from the wrapped state instead.
        super(delegate.getValue(), delegate.getPolicy());
        this.delegate = delegate;
    }

    @Override
    public final void setListener(EventListener2<Object> listener) {
        this.listener = listener;
    }

    @O_2
    @Override
    public final V5.l_2<T, W_2> component2() {
        return value -> {
            setValue(value);
            return null;
        };
    }

    @Override
    public final T getValue() {
        return (T) delegate.getValue();
    }

    @O_2
    @Override
    public final H_2 getFirstStateRecord() {
        return delegate.getFirstStateRecord();
    }

    @O_2
    @Override
    public final j1_2<T> getPolicy() {
        return delegate.getPolicy();
    }

    @Override
    public final T component1() {
        return (T) delegate.component1();
    }

    @p7.s_2
    @Override
    public final H_2 mergeRecords(
        @O_2 H_2 previous,
        @O_2 H_2 current,
        @O_2 H_2 applied
    ) {
        return delegate.mergeRecords(previous, current, applied);
    }

    @Override
    public final void prependStateRecord(@O_2 H_2 record) {
        delegate.prependStateRecord(record);
    }

    @Override
    public final void setValue(T value) {
        // The wrapped state is written first, so the listener only hears about a value that reads
        // already return; a listener that is null or throws leaves the write in place.
        delegate.setValue(value);
        notifyEvent(value, listener);
    }
}
