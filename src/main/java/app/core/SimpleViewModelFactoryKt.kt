/*
 * Factory with one initializer that builds a new SimpleViewModel on each request.
 */
package app.core

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

val simpleViewModelFactory: ViewModelProvider.Factory = viewModelFactory {
    initializer {
        SimpleViewModel()
    }
}
