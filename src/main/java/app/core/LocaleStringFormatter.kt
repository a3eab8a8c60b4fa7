/*
 * Declares a single operation that formats a string for a given locale.
 */
package app.core

import java.util.Locale

interface LocaleStringFormatter {
    fun format(string: String, locale: Locale) : String
}
