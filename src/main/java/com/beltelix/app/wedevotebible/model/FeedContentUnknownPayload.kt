package com.beltelix.app.wedevotebible.model

import app.core.EmptyEnvelope
import app.core.Envelope

/**
 * 未知 block（保留原 JSON）
 */
data class FeedContentUnknownPayload(
    var rawJson: Envelope = EmptyEnvelope
) : FeedContentBlockPayload
