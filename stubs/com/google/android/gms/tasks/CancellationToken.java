// Stand-in for Play services' CancellationToken: tells a task when cancellation is requested.
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;

public class CancellationToken {
    private boolean requested;
    private final List<Runnable> listeners = new ArrayList<>();

    public synchronized boolean isCancellationRequested() { return requested; }

    public CancellationToken onCanceledRequested(Runnable listener) {
        synchronized (this) {
            if (!requested) { listeners.add(listener); return this; }
        }
        listener.run();
        return this;
    }

    void cancel() {
        List<Runnable> toRun;
        synchronized (this) {
            if (requested) return;
            requested = true;
            toRun = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (Runnable r : toRun) r.run();
    }
}
