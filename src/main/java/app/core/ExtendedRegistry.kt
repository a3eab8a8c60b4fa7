/*
 * Interface that extends cyc and also exposes an epb through its registry property.
 */
package app.core

import app.core.cyc
import app.core.epb

interface ExtendedRegistry : cyc {
    val registry: epb
}
