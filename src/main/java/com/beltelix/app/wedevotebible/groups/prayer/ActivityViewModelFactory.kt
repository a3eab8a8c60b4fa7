/*
 * Lazily supplies the activity's default ViewModelProvider.Factory, reading it only when invoked
 * rather than at construction.
 */
package com.beltelix.app.wedevotebible.groups.prayer

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactory(
    private val activity: ComponentActivity,
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory =
        this.activity.defaultViewModelProviderFactory
}
