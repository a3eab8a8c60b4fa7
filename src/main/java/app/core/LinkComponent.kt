/*
 * Abstract holder for the binder, dispatcher, repository and store that belong to one
 * LinkConfiguration. Its Factory builds an instance from that configuration.
 */
package app.core

import com.stripe.android.link.LinkConfiguration

abstract class LinkComponent {
    abstract val binder: LinkBinder
    abstract val configuration: LinkConfiguration
    abstract val dispatcher: LinkDispatcher
    abstract val repository: LinkRepository
    abstract val store: LinkStore

    interface Factory {
        fun create(configuration: LinkConfiguration): LinkComponent
    }
}
