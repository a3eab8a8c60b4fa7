/*
 * Supplies view-model creation extras, preferring the result of the given producer.
 */
package com.beltelix.app.wedevotebible.groups.feeds.create

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

internal fun creationExtrasProvider(
    extrasProducer: (() -> CreationExtras)?,
    activity: ComponentActivity
): CreationExtras =
    extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
