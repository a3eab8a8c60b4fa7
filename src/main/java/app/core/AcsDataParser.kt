package app.core

import com.stripe.android.stripe3ds2.transaction.AcsData

import org.json.JSONObject

/**
 * Turns a JSON payload into AcsData for the 3DS2 transaction flow.
 */
interface AcsDataParser {
    /**
     * Parses [AcsData] from the given JSON payload.
     *
     * @param payloadJson JSON payload to parse
     * @return the parsed AcsData
     */
    fun parseAcsData(payloadJson: JSONObject): AcsData
}
