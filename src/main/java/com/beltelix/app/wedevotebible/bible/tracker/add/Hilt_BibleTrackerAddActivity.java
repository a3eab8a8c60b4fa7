/*
 * Base activity that lazily creates a z8 under a lock and uses it for member injection and
 * ViewModel setup. The constructor registers a listener, so injectActivity runs once a context
 * becomes available and passes the unwrapped activity to AddActivityEntryPoint.inject at most
 * once. onCreate, after the superclass call, takes the holder from the z8 and initializes it with
 * creation extras when required; onDestroy clears that holder. The default ViewModel factory is
 * xy1.a wrapped around the superclass factory.
 */
package com.beltelix.app.wedevotebible.bible.tracker.add;

import a.ActivityUnwrapper;
import a.AddActivityEntryPoint;
import a.ContextAvailableListener;
import a.ViewModelLifecycle;
import a.dc3;
import a.xy1;
import a.z8;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.beltelix.app.wedevotebible.base.RootActivity;

public abstract class Hilt_BibleTrackerAddActivity extends RootActivity implements dc3 {

    public Hilt_BibleTrackerAddActivity() {
        super();
        this.registerInjectListener();
    }

    public final void registerInjectListener() {
        this.addOnContextAvailableListener(new ContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectActivity();
            }
        });
    }

    /**
     * Volatile, so a thread that skips the lock in componentManager sees a fully built object.
     */
    public volatile z8 componentManager;

    public ViewModelLifecycle viewModelHolder;

    @Override
    public final Object n() {
        return componentManager().n();
    }

    public final z8 componentManager() {
        // Double-checked creation: the unlocked check avoids locking once the field is set, and
        // the second check under the lock stops two racing threads from each creating one.
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = this.createComponentManager();
                }
            }
        }

        return this.componentManager;
    }

    public z8 createComponentManager() {
        return new z8(this);
    }

    // Passes the creation extras on to the holder while it still needs them
    public final void injectIfNeeded() {
        // When the Application does not implement dc3, the assignment never runs, viewModelHolder
        // stays null and onDestroy skips clearing.
        if (this.getApplication() instanceof dc3 && (this.viewModelHolder = componentManager().b()).isInitRequired()) {
            this.viewModelHolder.initialize(this.getDefaultViewModelCreationExtras());
        }
    }

    // Runs the member injection once
    public void injectActivity() {
        if (!this.injected) {
            // Set before the inject call, so a repeated listener callback returns at once, even
            // while injection is still running or after it threw.
            this.injected = true;
            ((AddActivityEntryPoint) this.n())
                    .inject((BibleTrackerAddActivity) ActivityUnwrapper.unwrap(this));
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return xy1.a(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectIfNeeded();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ViewModelLifecycle holder = this.viewModelHolder;
        if (holder != null) {
            holder.clear();
        }

    }

    /**
     * Field initializers run before the constructor body, so the lock exists before
     * registerInjectListener runs and before any call to componentManager.
     */
    public final Object componentManagerLock = new Object();

    public boolean injected = false;
}
