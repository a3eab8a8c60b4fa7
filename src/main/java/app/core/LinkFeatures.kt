/*
 * Exposes five Link state flags, with a Factory that builds them from a LinkConfiguration or from
 * a possibly null ElementsSession.
 */
package app.core

import com.stripe.android.link.LinkConfiguration
import com.stripe.android.model.ElementsSession

interface LinkFeatures {
  val isDismissed: Boolean

  val isSignedIn: Boolean

  val isAvailable: Boolean

  val isAuthenticated: Boolean

  val isEnabled: Boolean

  interface Factory {
    fun create(configuration: LinkConfiguration): LinkFeatures
    fun createFromSession(elementsSession: ElementsSession?): LinkFeatures
  }
}
