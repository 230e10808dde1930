package com.telnelin.numbermatch.ui;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * MutableLiveData that marks a pending event whenever a value is set.
 *
 * @param <T> Event type
 */
public class SingleLiveEvent<T> extends MutableLiveData<T> {
    private final AtomicBoolean pending = new AtomicBoolean(false);

    @Override
    @MainThread
    public void setValue(@Nullable T t) {
        // The flag is raised before super.setValue dispatches, so observers notified synchronously
        // already see it set.
        pending.set(true);
        super.setValue(t);
    }
}
