/*
 * Holds serializable heartbeat and reconnect-retry timing settings, each taking its default value
 * when missing from decoded input.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class ConnectMessageEntity(
    var heartbeatInterval: Int = 30,
    var reconnectWaitTime: Int = 10,
    var maxReconnectAttempts: Int = 5,
    var waitTimeBetweenRetries: Int = 2,
    var maxReconnectWaitTime: Int = 60
)
