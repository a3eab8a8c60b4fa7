/*
 * Lazily supplies the activity's ViewModelStore, so ViewModels obtained through it are scoped to
 * that activity.
 */
package com.beltelix.app.wedevotebible.groups.prayer

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStore(
    private val activity: ComponentActivity,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = this.activity.viewModelStore
}
