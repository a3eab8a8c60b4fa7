/*
 * Builds an AttachConsumerToLinkAccountSession from a JSONObject, taking its id and client_secret
 * string fields.
 */
package app.core

import com.stripe.android.model.AttachConsumerToLinkAccountSession
import org.json.JSONObject

internal object LinkAccountSessionParser :
    JsonParser<AttachConsumerToLinkAccountSession> {
    /**
     * getString throws a JSONException when either key is absent.
     */
    override fun parse(json: JSONObject) =
        AttachConsumerToLinkAccountSession(
            id = json.getString("id"),
            clientSecret = json.getString("client_secret"),
        )
}
