/*
 * Turns JSON donation history entries into gift records and returns them newest first. parseList
 * passes each item that donationListItems gives for the "list" key to parse, which can reject an
 * item. displayStatus is worked out from the raw status string on every read, so it always agrees
 * with recordStatus.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

data class DonationGiftRecordEntity(
    val localId: String,
    val kind: DonationRecordKind,
    val amountCents: Long,
    val payMethod: String,
    val recordStatus: String,
    val occurredAtMillis: Long? = null,
    val channelReferenceId: String,
) {
    val displayStatus: DonationRecordDisplayStatus
        get() = DonationRecordDisplayStatus.fromRecordStatus(recordStatus)

    companion object {
        fun parse(json: JsonObject): DonationGiftRecordEntity? {
            val localId = json.firstNonEmptyString("ID", "id")
            // An entry without an identifier yields null, and parseList drops it through
            // mapNotNull.
            if (localId.isEmpty()) return null

            val rawType = json.firstNonEmptyString("recordType")
            // Only the exact value "subscription_charge" marks a monthly charge; any other or
            // empty type counts as OneTime.
            val kind = if (rawType == "subscription_charge") {
                DonationRecordKind.MonthlyCharge
            } else {
                DonationRecordKind.OneTime
            }

            val amountCents = json.firstLong("amount", "amountPaid")
            val payMethod = json.firstNonEmptyString("payMethod")
            val recordStatus = json.firstNonEmptyString("recordStatus")
            // The occurredAt time wins; creation time is read only when that yields null.
            val occurredAtMillis = json.firstEpochMillis("occurredAt")
                ?: json.firstEpochMillis("CreateTime", "createTime")
            val channelReferenceId = json.firstNonEmptyString("channelReferenceId")

            return DonationGiftRecordEntity(
                localId = localId,
                kind = kind,
                amountCents = amountCents,
                payMethod = payMethod,
                recordStatus = recordStatus,
                occurredAtMillis = occurredAtMillis,
                channelReferenceId = channelReferenceId,
            )
        }

        // Records with no time sort as Long.MIN_VALUE and land last: times 5, null, 9 order as 9,
        // 5, null.
        fun parseList(data: JsonElement?): List<DonationGiftRecordEntity> =
            donationListItems(data, "list")
                .mapNotNull(DonationGiftRecordEntity::parse)
                .sortedByDescending { it.occurredAtMillis ?: Long.MIN_VALUE }
    }
}
