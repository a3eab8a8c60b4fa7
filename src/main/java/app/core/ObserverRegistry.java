/*
 * Keeps targets in a set backed by a WeakHashMap, so a target no longer referenced elsewhere drops
 * out without a call to remove. onStart, onStop and onDestroy are relayed to each target still
 * present.
 */
package app.core;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Tracks weakly held targets and forwards lifecycle callbacks to them.
 */
public final class ObserverRegistry implements LifecycleCallback {

    public final Set<Target2<?>> observers = Collections.newSetFromMap(new WeakHashMap<>());

    @Override
    public void onStart() {
        // Loops over a copy so a callback that adds or removes targets does not change the set
        // during iteration.
        for (Target2<?> observer : CollectionUtils.copyToList(observers)) {
            observer.onStart();
        }
    }

    @Override
    public void onStop() {
        for (Target2<?> observer : CollectionUtils.copyToList(observers)) {
            observer.onStop();
        }
    }

    @Override
    public void onDestroy() {
        for (Target2<?> observer : CollectionUtils.copyToList(observers)) {
            observer.onDestroy();
        }
    }

    public void clearAll() {
        observers.clear();
    }

    public List<Target2<?>> getObservers() {
        return CollectionUtils.copyToList(observers);
    }

    public void add(Target2<?> target) {
        observers.add(target);
    }

    public void remove(Target2<?> target) {
        observers.remove(target);
    }
}
