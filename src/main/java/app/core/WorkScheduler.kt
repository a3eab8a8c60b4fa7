/*
 * Contract with two operations: schedule a batch of qoo specs, and reset.
 */
package app.core

import app.core.qoo

internal interface WorkScheduler {
    fun schedule(workSpecs: Iterable<qoo>)

    fun reset()
}
