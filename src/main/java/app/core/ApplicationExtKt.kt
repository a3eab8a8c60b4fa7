/*
 * Pulls the Application out of ViewModel creation extras.
 */
package app.core

import android.app.Application
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

internal val CreationExtras.requireApplication: Application
    get() {
        val value = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]
        // Throws IllegalArgumentException when the extras hold no application, instead of
        // returning null.
        requireNotNull(value)
        return value as Application
    }
