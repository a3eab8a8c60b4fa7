/*
 * Wraps a receiver's close() as a no-argument function; invoke casts the receiver to
 * DatabaseDriver and closes it.
 */
package app.core

import kotlin.jvm.internal.FunctionReference

class DriverCloseFunction(receiver: Any?) : FunctionReference(
  0,
  receiver,
  DatabaseDriver::class.java,
  "close",
  "close()V",
  0), Function0<Unit> {
  override fun invoke() {
    (receiver as DatabaseDriver).close()
  }

}
