/*
 * Returns the activity's default ViewModelProvider factory, used to build view models scoped to
 * it.
 */
package com.beltelix.app.wedevotebible.groups.feeds.create

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal fun viewModelFactoryProvider(activity: ComponentActivity): ViewModelProvider.Factory =
    activity.defaultViewModelProviderFactory
