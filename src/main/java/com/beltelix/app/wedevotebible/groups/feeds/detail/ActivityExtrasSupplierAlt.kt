/*
 * Resolves creation extras lazily: the given producer's non-null result wins; otherwise, including
 * when no producer exists, the activity's default extras are used.
 */
package com.beltelix.app.wedevotebible.groups.feeds.detail

import androidx.lifecycle.viewmodel.CreationExtras
import androidx.activity.ComponentActivity

class ActivityExtrasSupplierAlt(private val extrasProducer: Function0<CreationExtras?>?, private val activity: ComponentActivity) : Function0<CreationExtras> {

    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
