/*
 * All instances share one observable state, seeded once by randomTime().
 */
package app.core

import androidx.compose.runtime.mutableStateOf

internal class SharedStateHolder : Validatable {

    companion object {
        val state = mutableStateOf(randomTime())
    }
}
