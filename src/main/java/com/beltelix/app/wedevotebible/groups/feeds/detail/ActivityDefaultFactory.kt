/*
 * Supplies the activity's default ViewModel factory on demand, reading it from the activity at
 * each invoke rather than at construction.
 */
package com.beltelix.app.wedevotebible.groups.feeds.detail

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ActivityDefaultFactory(private val activity: ComponentActivity) : Function0<ViewModelProvider.Factory> {

    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
