/*
 * Declares one call that binds a callback Messenger through a ServiceConnection.
 */
package app.core

import android.content.ServiceConnection
import android.os.Messenger

interface MessengerConnector {
    fun bindMessenger(callback: Messenger, serviceConnection: ServiceConnection)
}
