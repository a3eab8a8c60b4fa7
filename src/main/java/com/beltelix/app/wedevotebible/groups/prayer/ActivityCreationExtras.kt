/*
 * Lazily supplies the CreationExtras used to build a ViewModel for an activity.
 */
package com.beltelix.app.wedevotebible.groups.prayer

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityCreationExtras(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val activity: ComponentActivity,
) : () -> CreationExtras {
    /**
     * Uses the activity defaults when the producer is missing or returns null.
     */
    override fun invoke(): CreationExtras =
        this.extrasProducer?.invoke() ?: this.activity.defaultViewModelCreationExtras
}
