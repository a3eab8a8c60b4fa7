/*
 * Supplies the activity's own ViewModelStore when invoked, so lookups through it reuse ViewModels
 * already held by that activity.
 */
package com.beltelix.app.wedevotebible.groups.feeds.detail

import androidx.lifecycle.ViewModelStore
import androidx.activity.ComponentActivity

class ActivityViewModelStoreSupplier(private val activity: ComponentActivity) : Function0<ViewModelStore> {

    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
