/*
 * Orders x values by rank: a_2 is 0, b is 1 and null is 2, and compare subtracts the ranks.
 */
package app.core

import com.stripe.android.uicore.elements.x

object MessagePriorityComparator : ItemComparator<x> {
    override fun compare(x1: x?, x2: x?): Int =
        priorityOf(x1) - priorityOf(x2)

    fun priorityOf(message: x?): Int = when (message) {
        is x.a_2 -> 0
        is x.b -> 1
        null -> 2
    }
}
