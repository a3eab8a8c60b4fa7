/*
 * Base activity for the detail screen that lazily creates a z8 and uses it both to inject the
 * activity and to set up its ViewModel holder. The constructor registers a context-available
 * listener, which calls injectActivity; that method casts n() to DetailActivityEntryPoint and
 * injects the unwrapped activity only once. onCreate initializes the holder obtained from the z8
 * with the creation extras when required, and onDestroy clears it. The default ViewModel factory
 * is xy1.a applied to the superclass factory.
 */
package com.beltelix.app.wedevotebible.bible.tracker.detail;

import a.ActivityUnwrapper;
import a.ContextAvailableListener;
import a.DetailActivityEntryPoint;
import a.ViewModelLifecycle;
import a.dc3;
import a.xy1;
import a.z8;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.beltelix.app.wedevotebible.base.RootActivity;

public abstract class Hilt_BibleTrackerDetailActivity extends RootActivity implements dc3 {
    public Hilt_BibleTrackerDetailActivity() {
        super();
        this.registerInjectListener();
    }

    /**
     * Volatile, so the double-checked read in componentManager never sees a partly built object.
     */
    public volatile z8 componentManager;
    /**
     * Created with the instance, before the constructor body runs, so it is available to every
     * later componentManager call.
     */
    public final Object componentManagerLock = new Object();
    public ViewModelLifecycle viewModelHolder;

    @Override
    public final Object n() {
        return componentManager().n();
    }

    public final z8 componentManager() {
        // Only the first callers take the lock; re-checking inside it makes sure a single z8 is
        // created even when threads race.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = this.createComponentManager();
                }
            }
        }

        return componentManager;
    }

    public z8 createComponentManager() {
        return new z8(this);
    }

    private void registerInjectListener() {
        this.addOnContextAvailableListener(new ContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectActivity();
            }
        });
    }

    // Runs the member injection once
    public void injectActivity() {
        if (!injected) {
            // Marking the flag before injecting means a repeated callback returns immediately,
            // including after a failed injection.
            injected = true;
            ((DetailActivityEntryPoint) this.n())
                    .inject((BibleTrackerDetailActivity) ActivityUnwrapper.unwrap(this));
        }
    }

    // Passes the creation extras on to the holder while it still needs them
    private void injectIfNeeded() {
        // With an Application that is not a dc3, no holder is fetched, viewModelHolder remains
        // null and onDestroy skips clear.
        if (this.getApplication() instanceof dc3 && (viewModelHolder = componentManager().b()).isInitRequired()) {
            viewModelHolder.initialize(this.getDefaultViewModelCreationExtras());
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return xy1.a(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.injectIfNeeded();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ViewModelLifecycle holder = viewModelHolder;
        if (holder != null) {
            holder.clear();
        }

    }

    public boolean injected = false;

}
