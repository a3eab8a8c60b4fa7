/*
 * Exposes a Stripe Terminal after initialisation. It also offers a shared accessor that falls back
 * to DefaultTerminalManager.
 */
package app.core

import android.content.Context
import com.stripe.stripeterminal.Terminal
import com.stripe.stripeterminal.external.callable.ConnectionTokenProvider
import com.stripe.stripeterminal.external.callable.TerminalListener

public interface TerminalManager {
  public val terminal: Terminal

  public val isConnected: Boolean

  public fun initialize(
    context: Context,
    tokenProvider: ConnectionTokenProvider,
    listener: TerminalListener,
  )

  public companion object TerminalHolder {
    @Volatile
    private var terminal: TerminalManager? = null
    // When terminal is null, each read creates a new DefaultTerminalManager without storing it, so
    // two reads give different instances.
    public val terminalOrDefault: TerminalManager
      get() = terminal ?: DefaultTerminalManager()
  }
}
