/*
 * Returns the activity's ViewModelStore, which keeps view models across configuration changes.
 */
package com.beltelix.app.wedevotebible.groups.feeds.create

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal fun viewModelStoreProvider(activity: ComponentActivity): ViewModelStore =
    activity.viewModelStore
