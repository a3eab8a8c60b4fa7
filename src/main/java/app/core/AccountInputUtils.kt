package app.core

import android.content.Context
import android.os.Handler
import android.widget.TextView
import com.beltelix.app.lib.businesslayer.AccountInterfaceTransfer
import com.google.i18n.phonenumbers.PhoneNumberUtil

/** Account input checks of the account screens (country code, mobile, e-mail) and the business layer's answer as a handler message. */
object AccountInputUtils {
    /** The calling code of the device's region, as "+86". */
    @JvmStatic
    fun getDefaultCountryCode(context: Context): String =
        "+" + (PhoneNumberUtil.getInstance().getCountryCodeForRegion(context.resources.configuration.locales[0].country).takeIf { it > 0 } ?: 1)

    @JvmStatic
    fun getCountryCode(textView: TextView): String = CountryCodeUtil.getCountryCode(textView)

    @JvmStatic
    fun isValidMobile(countryCode: String, mobile: String): Boolean = PhoneNumberValidator.isValidPhoneNumber(countryCode, mobile)

    @JvmStatic
    fun isValidEmail(email: String): Boolean = CountryCodeUtil.isValidEmail(email)

    /** Each answer goes to [handler] as a message: what = the request id, arg1 = the error code (0 when it worked). */
    @JvmStatic
    fun callbackOf(handler: Handler): AccountInterfaceTransfer = object : AccountInterfaceTransfer() {
        override fun saveInterfaceResult(requestId: Int, errorCode: Int, resultString: String?): Int {
            handler.sendMessage(handler.obtainMessage(requestId, errorCode, 0, resultString))
            return 0
        }

        override fun saveSyncResult(requestId: Int, errorCode: Int, resultString: String?): Int = 0
    }
}
