package app.core

import com.beltelix.app.wedevotebible.model.ClassicDonationEntity
import com.beltelix.app.wedevotebible.model.ClassicDonationOptionEntity
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Classic donations for the donate and record screens: orders, records and exchange rates go
 * through [api]; [serverUrl] gives the donation web page's address, read on each use.
 */
class ClassicDonationBl internal constructor(private val api: ClassicDonationApi, val serverUrl: () -> String) {

    /** Creates an order for [amount] in [currency] and returns its donation id (empty if none). */
    suspend fun createDonationOrder(amount: Float, currency: String): String =
        api.createOrder(amount, currency).donationId

    /** The signed-in user's donations, newest as the server sends them. */
    suspend fun fetchRecords(): List<ClassicDonationEntity> = api.getDonationList()

    suspend fun getExchangeRate(from: String, to: String): Float = api.getExchangeRate(from, to)

    /**
     * Reads the DonationOptions system parameter, e.g.
     * {"currency":"USD","displayCurrency":"$","defaultAmount":20,"amounts":[10,20,50]}.
     */
    fun parseDonationOptions(json: String): ClassicDonationOptionEntity {
        val obj: JsonObject = Json.parseToJsonElement(json).jsonObject
        val currency = obj["currency"]?.jsonPrimitive?.content.orEmpty()
        val amounts = obj["amounts"]?.jsonArray?.mapNotNull { it.jsonPrimitive.content.toDoubleOrNull()?.toInt() }.orEmpty()
        return ClassicDonationOptionEntity(
            currency,
            obj["displayCurrency"]?.jsonPrimitive?.content ?: currency,
            obj["defaultAmount"]?.jsonPrimitive?.intOrNull ?: amounts.firstOrNull() ?: 0,
            amounts
        )
    }
}
