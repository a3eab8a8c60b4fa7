package app.core

import com.stripe.android.model.UpdateAvailableIncentives
import org.json.JSONObject

/**
 * Each element of "data" is parsed by g7c.b.a; a missing "data" array yields null, while a
 * non-object element makes getJSONObject throw.
 */
internal object UpdateAvailableIncentivesParser : ztd<UpdateAvailableIncentives> {
    /**
     * Converts a JSON object to a [UpdateAvailableIncentives]
     * @param json [JSONObject]
     * @return [UpdateAvailableIncentives]
     */
    override fun a(json: JSONObject): UpdateAvailableIncentives? =
        json.optJSONArray("data")?.let { jsonArray ->
            UpdateAvailableIncentives(
                (0 until jsonArray.length()).map { index ->
                    g7c.b.a(jsonArray.getJSONObject(index))
                }
            )
        }
}
