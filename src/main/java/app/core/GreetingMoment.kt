/*
 * Pairs a calendar date with a greeting period as one value.
 */
package app.core

import java.time.LocalDate

internal data class GreetingMoment(
    val date: LocalDate,
    val period: GreetingPeriod,
)
