/*
 * Holds a Braintree access token and URL. They are passed in directly or read from JSON, where a
 * missing key becomes an empty string. Equality and hashing use both fields.
 */
package app.core

import android.text.TextUtils
import org.json.JSONObject

class BraintreeApiConfiguration constructor(
  val accessToken: String,
  val url: String
) {
  /**
   * Computed once at construction, so an empty token, such as one from JSON with no accessToken
   * key, gives false.
   */
  val isTokenPresent = !TextUtils.isEmpty(accessToken)

  constructor(json: JSONObject) : this(
    JsonHelper.optString(json, "accessToken", ""),
    JsonHelper.optString(json, "url", "")
  )

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is BraintreeApiConfiguration) return false
    if (accessToken != other.accessToken) return false
    if (url != other.url) return false
    return true
  }

  override fun hashCode(): Int {
    var result = accessToken.hashCode()
    result = 31 * result + url.hashCode()
    return result
  }

  override fun toString(): String {
    return "BraintreeApiConfiguration(accessToken=$accessToken, url=$url)"
  }

  companion object
}
