/*
 * Parses a JSON object into a RadarSessionWithHCaptcha from the id and the two passive captcha
 * fields.
 */
package app.core

import com.stripe.android.model.RadarSessionWithHCaptcha
import org.json.JSONObject

class RadarSessionWithHCaptchaParser : Parser<RadarSessionWithHCaptcha> {
    override fun parse(json: JSONObject): RadarSessionWithHCaptcha? {
        // Without an id the result is null, and the captcha values are passed through as read.
        return JsonUtils2.optString(json, "id")?.let { id ->
            RadarSessionWithHCaptcha(
                id,
                JsonUtils2.optString(json, "passive_captcha_site_key"),
                JsonUtils2.optString(json, "passive_captcha_rqdata")
            )
        }
    }
}
