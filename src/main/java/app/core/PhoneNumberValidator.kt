/*
 * Checks a number against a calling code with libphonenumber; empty input, an unparsable code or
 * any parse exception gives false.
 */
package app.core

import com.google.i18n.phonenumbers.PhoneNumberUtil

object PhoneNumberValidator {
    private val phoneUtil = PhoneNumberUtil.getInstance()

    fun isValidPhoneNumber(countryCode: String, number: String): Boolean {
        if (countryCode.isEmpty() || number.isEmpty()) {
            return false
        }

        val parsedCountryCode = parseCountryCode(countryCode) ?: return false

        return try {
            // The calling code is mapped to a region, so a number without its own prefix is read
            // as local to that region.
            val regionCode = getRegionCode(parsedCountryCode)

            phoneUtil.isValidNumber(phoneUtil.parse(number, regionCode))
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Trims the text and drops one leading plus, so " +44 " yields 44; non-numeric text yields
     * null.
     */
    private fun parseCountryCode(countryCode: String): Int? {
        return try {
            var trimmed = countryCode.trim().toString()
            if (trimmed.startsWith("+")) {
                trimmed = trimmed.substring(1)
            }
            trimmed.toInt()
        } catch (e: Exception) {
            null
        }
    }

    fun getRegionCode(countryCode: Int): String = phoneUtil.getRegionCodeForCountryCode(countryCode)
}
