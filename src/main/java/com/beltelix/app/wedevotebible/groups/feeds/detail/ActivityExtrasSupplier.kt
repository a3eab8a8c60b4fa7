/*
 * Yields creation extras for a ViewModel lookup. A missing producer and a producer that returns
 * null both fall back to the activity's default extras.
 */
package com.beltelix.app.wedevotebible.groups.feeds.detail

import androidx.lifecycle.viewmodel.CreationExtras
import androidx.activity.ComponentActivity

class ActivityExtrasSupplier(private val extrasProducer: Function0<CreationExtras?>?, private val activity: ComponentActivity) : Function0<CreationExtras> {

    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
