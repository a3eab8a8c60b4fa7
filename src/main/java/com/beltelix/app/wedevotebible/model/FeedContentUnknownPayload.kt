package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull

/**
 * 未知 block（保留原 JSON）
 */
data class FeedContentUnknownPayload(
    var rawJson: JsonElement = JsonNull
) : FeedContentBlockPayload
