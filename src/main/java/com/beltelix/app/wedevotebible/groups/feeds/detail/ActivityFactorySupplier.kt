/*
 * Returns the activity's default ViewModel provider factory each time it is invoked, so the
 * factory is read only when needed.
 */
package com.beltelix.app.wedevotebible.groups.feeds.detail

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ActivityFactorySupplier(private val activity: ComponentActivity) : Function0<ViewModelProvider.Factory> {

    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
