package app.core

import android.os.Build
import android.view.inputmethod.InputConnection

/**
 * Creates a [ManagedInputConnection].
 *
 * Selects the appropriate [InputConnection] implementation based on the current
 * Android API level.
 *
 * @param delegate The original [InputConnection] provided by the host View.
 * @param onConnectionClosed A callback invoked when this connection is closed.
 * @return A managed [InputConnection] instance.
 */
internal fun create(
  delegate: InputConnection,
  onConnectionClosed: (ManagedInputConnection) -> Unit,
): ManagedInputConnection {
  // API levels are checked newest first because the conditions overlap. 34 and above get Api34, 25
  // to 33 get Api25, and lower levels get the base class.
  return when {
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE -> {
      InputConnectionApi34(delegate, onConnectionClosed)
    }

    Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 -> {
      InputConnectionApi25(delegate, onConnectionClosed)
    }

    else -> InputConnectionBase(delegate, onConnectionClosed)
  }
}
