/*
 * Builds a ConsumerSessionRefresh from a JSON object. The session is parsed with
 * ConsumerSessionParser, and when a link_auth_intent string is present it is decoded with a
 * lenient kotlinx Json instance.
 */
package app.core

import com.stripe.android.model.ConsumerSessionRefresh
import com.stripe.android.model.LinkAuthIntent
import kotlinx.serialization.json.Json
import org.json.JSONObject

public class ConsumerSessionRefreshParser : Parser<ConsumerSessionRefresh> {
    /**
     * Unknown keys in the decoded string are ignored, and absent nullable fields decode as null.
     */
    private val json: Json = Json {
        ignoreUnknownKeys = true
        explicitNulls = false
    }

    override fun parse(json: JSONObject): ConsumerSessionRefresh {
        // The !! makes a null session parse throw NullPointerException.
        val session = ConsumerSessionParser().parse(json)!!
        var linkAuthIntent: LinkAuthIntent? = null
        val string = getStringOrNull(json, "link_auth_intent")
        if (string != null) {
            linkAuthIntent = this.json.decodeFromString(LinkAuthIntent.serializer(), string)
        }
        return ConsumerSessionRefresh(session, linkAuthIntent)
    }

    public companion object
}
