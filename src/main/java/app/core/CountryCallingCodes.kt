package app.core

import android.content.Context
import com.google.i18n.phonenumbers.PhoneNumberUtil
import java.util.Locale

/** The countries and regions with their calling codes, named in the app's language. */
object CountryCallingCodes {
    /**
     * One entry per region: "initial name... REGION code", sorted by name; the initial is the name's first letter,
     * or '#' when that is no Latin capital.
     */
    @JvmStatic
    fun getCountryList(context: Context): List<String> {
        val locale = context.resources.configuration.locales[0]
        val phone = PhoneNumberUtil.getInstance()
        return phone.supportedRegions.map { region ->
            val name = Locale("", region).getDisplayCountry(locale)
            val initial = name.first().uppercaseChar().takeIf { it in 'A'..'Z' } ?: '#'
            "$initial $name $region ${phone.getCountryCodeForRegion(region)}"
        }.sortedBy { it.substring(2) }
    }
}
