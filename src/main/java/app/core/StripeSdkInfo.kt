/*
 * Returns the string form of a() called on b.g.
 */
package app.core

import com.stripe.android.core.networking.b

class StripeSdkInfo {
    fun getVersionString(): String {
        val defaultUserAgent = b.g
        val userAgent = defaultUserAgent.a()
        return userAgent.toString()
    }
}
