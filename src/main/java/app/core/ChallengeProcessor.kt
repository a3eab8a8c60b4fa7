/*
 * A serializable contract for turning a JSON challenge request into an encoded string under a
 * secret key, and a received message back into JSON with a key.
 */
package app.core

import org.json.JSONException
import org.json.JSONObject
import java.io.Serializable
import java.text.ParseException
import javax.crypto.SecretKey

interface ChallengeProcessor : Serializable{
    @Throws(JSONException::class, CryptoException::class)
    fun encodeChallengeRequest(challengeRequest: JSONObject, secretKey: SecretKey) : String

    @Throws(
        ParseException::class,
        CryptoException::class,
        JSONException::class,
        com.stripe.android.stripe3ds2.transactions.a_2::class
    )
    fun decryptResponse(message: String, secretKey: SecretKey) : JSONObject
}
