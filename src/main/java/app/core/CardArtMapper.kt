/*
 * Turns a card-art JSON object into PaymentMethod.Card.CardArt. The nested art_image object goes
 * through ArtImageParser and program_name is read as an optional string, so either field may end
 * up null.
 */
package app.core

import com.stripe.android.model.PaymentMethod
import org.json.JSONObject

class CardArtMapper {
  fun parseCardArt(json: JSONObject): PaymentMethod.Card.CardArt {
    val artImage = json.optJSONObject("art_image")?.let { ArtImageParser().parseArtImage(it) }
    val programName = JsonUtils2.optStringOrNull(json, "program_name")

    return PaymentMethod.Card.CardArt(
      artImage = artImage,
      programName = programName,
    )
  }

  class ArtImageParser {
    fun parseArtImage(json: JSONObject): PaymentMethod.Card.CardArt.ArtImage? {
      val format = json.optString("format")
      // Without a url no ArtImage is built, so the card art then carries a null artImage whatever
      // the format says.
      val url = JsonUtils2.optStringOrNull(json, "url") ?: return null
      return PaymentMethod.Card.CardArt.ArtImage(
        format = format,
        url = url,
      )
    }

    companion object
  }

  companion object
}
