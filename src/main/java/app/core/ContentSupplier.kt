/*
 * Declares a callable that returns a pb8<ol8, rpm> when invoked.
 */
package app.core

import app.core.ol8
import app.core.pb8
import app.core.rpm

public fun interface ContentSupplier {
  public operator fun invoke(): pb8<ol8, rpm>
}
