/*
 * Hands back the activity's ViewModelStore on each call, scoping ViewModels obtained through it to
 * that activity.
 */
package com.beltelix.app.wedevotebible.groups.feeds.detail

import androidx.lifecycle.ViewModelStore
import androidx.activity.ComponentActivity

class ActivityViewModelStore(private val activity: ComponentActivity) : Function0<ViewModelStore> {

    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
