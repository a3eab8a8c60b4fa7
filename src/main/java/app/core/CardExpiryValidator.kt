/*
 * Checks whether a card expiry month and year are still current, turning two-digit years into full
 * years first. isValidExpiry reads the current time itself, while isValidExpiryDate and
 * toFullYearAt take the Calendar as a parameter.
 */
package app.core

import java.util.Calendar

object CardExpiryValidator {
    @JvmStatic
    fun isValidExpiry(
        expiryMonth: Int,
        expiryYear: Int
    ): Boolean {
        // Two-digit years are expanded to a full year first.
        val fullExpiryYear = if (expiryYear < 100) {
            toFullYear(expiryYear)
        } else {
            expiryYear
        }

        val calendar = Calendar.getInstance()

        return isValidExpiryDate(
            expiryMonth = expiryMonth,
            expiryYear = fullExpiryYear,
            calendar = calendar,
        )
    }

    @JvmStatic
    fun isValidExpiryDate(
        expiryMonth: Int,
        expiryYear: Int,
        calendar: Calendar,
    ): Boolean {
        // The month must be 1 to 12 and the year 0 to 9980; anything else fails before the date
        // comparison.
        if (expiryMonth !in 1..12 || expiryYear !in 0..9980) {
            return false
        }

        val currentYear = calendar[Calendar.YEAR]
        return when {
            expiryYear < currentYear -> false
            // Calendar.MONTH counts from 0, so adding 1 matches the 1-based expiry month, and a
            // card expiring this month still passes.
            expiryYear == currentYear -> expiryMonth >= (calendar[Calendar.MONTH] + 1)
            else -> true
        }
    }

    fun toFullYear(inputYear: Int): Int {
        return toFullYearAt(inputYear, Calendar.getInstance())
    }

    fun toFullYearAt(
        inputYear: Int,
        calendar: Calendar,
    ): Int {
        val year = calendar[Calendar.YEAR]

        val century = year / 100

        val yearsIntoTheCentury = year % 100

        // Near a century boundary, the two-digit year may belong to the next or previous century.
        val adjustedCentury = when {
            // For example, in 2095 an input of 5 becomes 2105, and in 2015 an input of 95 becomes
            // 1995.
            yearsIntoTheCentury > 80 && inputYear < 20 -> century + 1
            yearsIntoTheCentury < 20 && inputYear > 80 -> century - 1
            else -> century
        }

        return (adjustedCentury * 100) + inputYear
    }
}
