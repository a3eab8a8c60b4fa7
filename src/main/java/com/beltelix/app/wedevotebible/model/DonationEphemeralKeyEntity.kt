/*
 * Builds ephemeral key details from JSON, which may be nested under "ephemeralKey" or sit at the
 * top level. The customer id comes from the associated_objects list. Missing pieces become empty
 * strings or a null expiry, so parse still returns an entity.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

data class DonationEphemeralKeyEntity(
    val customerId: String,
    val secret: String,
    val expiresAtMillis: Long? = null,
) {
    companion object {
        fun parse(data: JsonElement?): DonationEphemeralKeyEntity {
            val root = (data as? JsonObject)?.let { rootObject ->
                (rootObject["ephemeralKey"] as? JsonObject) ?: rootObject
            } ?: JsonObject(emptyMap())
            val associatedObjects =
                root["associated_objects"] as? JsonArray ?: JsonArray(emptyList())
            // An entry whose type is "customer" is preferred. Otherwise the first object entry is
            // used, whatever its type.
            val customerItem =
                associatedObjects
                    .mapNotNull { it as? JsonObject }
                    .firstOrNull { item ->
                        item.firstNonEmptyString("type") == "customer"
                    }
                    ?: associatedObjects.mapNotNull { it as? JsonObject }.firstOrNull()
            return DonationEphemeralKeyEntity(
                customerId = customerItem?.firstNonEmptyString("id").orEmpty(),
                secret = root.firstStringOnly("secret"),
                expiresAtMillis = root.firstEpochMillis("expires"),
            )
        }
    }
}
