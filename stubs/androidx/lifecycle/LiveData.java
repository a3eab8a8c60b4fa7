// Stand-in for androidx.lifecycle.LiveData: holds a value and tells active observers (owner at least STARTED) on the main thread.
package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class LiveData<T> {
    private static final Object NOT_SET = new Object();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Map<Observer<? super T>, Wrapper> observers = new LinkedHashMap<>();
    private Object data = NOT_SET;
    private int version = -1;
    private int activeCount = 0;
    private final Object pendingLock = new Object();
    private Object pending = NOT_SET;

    private class Wrapper implements LifecycleEventObserver {
        final Observer<? super T> observer;
        final LifecycleOwner owner;
        boolean active;
        int lastVersion = -1;

        Wrapper(LifecycleOwner owner, Observer<? super T> observer) {
            this.owner = owner;
            this.observer = observer;
        }

        boolean shouldBeActive() {
            return owner == null || owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                removeObserver(observer);
                return;
            }
            setActive(shouldBeActive());
        }

        void setActive(boolean newActive) {
            if (newActive == active) return;
            active = newActive;
            int before = activeCount;
            activeCount += active ? 1 : -1;
            if (before == 0 && activeCount > 0) onActive();
            if (before > 0 && activeCount == 0) onInactive();
            if (active) considerNotify(this);
        }
    }

    public LiveData() {}
    public LiveData(T value) {
        data = value;
        version = 0;
    }

    @SuppressWarnings("unchecked")
    private void considerNotify(Wrapper w) {
        if (!w.active || !w.shouldBeActive() || w.lastVersion >= version || data == NOT_SET) return;
        w.lastVersion = version;
        w.observer.onChanged((T) data);
    }

    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        assertMainThread("observe");
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) return;
        Wrapper existing = observers.get(observer);
        if (existing != null) {
            if (existing.owner != owner) throw new IllegalArgumentException("Cannot add the same observer with different lifecycles");
            return;
        }
        Wrapper w = new Wrapper(owner, observer);
        observers.put(observer, w);
        owner.getLifecycle().addObserver(w);
    }

    public void observeForever(Observer<? super T> observer) {
        assertMainThread("observeForever");
        if (observers.containsKey(observer)) return;
        Wrapper w = new Wrapper(null, observer);
        observers.put(observer, w);
        w.setActive(true);
    }

    public void removeObserver(Observer<? super T> observer) {
        assertMainThread("removeObserver");
        Wrapper w = observers.remove(observer);
        if (w == null) return;
        if (w.owner != null) w.owner.getLifecycle().removeObserver(w);
        w.setActive(false);
    }

    public void removeObservers(LifecycleOwner owner) {
        for (Wrapper w : new ArrayList<>(observers.values())) if (w.owner == owner) removeObserver(w.observer);
    }

    protected void setValue(T value) {
        assertMainThread("setValue");
        version++;
        data = value;
        for (Wrapper w : new ArrayList<>(observers.values())) considerNotify(w);
    }

    @SuppressWarnings("unchecked")
    protected void postValue(T value) {
        boolean post;
        synchronized (pendingLock) {
            post = pending == NOT_SET;
            pending = value;
        }
        if (!post) return;
        MAIN.post(() -> {
            Object v;
            synchronized (pendingLock) {
                v = pending;
                pending = NOT_SET;
            }
            setValue((T) v);
        });
    }

    @SuppressWarnings("unchecked")
    public T getValue() { return data == NOT_SET ? null : (T) data; }
    public boolean isInitialized() { return data != NOT_SET; }
    public boolean hasObservers() { return !observers.isEmpty(); }
    public boolean hasActiveObservers() { return activeCount > 0; }
    protected void onActive() {}
    protected void onInactive() {}

    private static void assertMainThread(String method) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot invoke " + method + " on a background thread");
        }
    }
}
