/*
 * Models whether Link is usable: either available with its configuration, or simply unavailable.
 */
package app.core

import com.stripe.android.link.LinkConfiguration

internal interface LinkAvailability {
    val availability: State

    sealed interface State {
        data class Available(val configuration: LinkConfiguration) : State

        data object Unavailable : State
    }
}
