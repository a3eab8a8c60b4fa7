package com.beltelix.app.wedevotebible.constants

/**
 * webSocketServer and wdpayServer are var so they can be reassigned after creation, while the
 * other endpoints are fixed.
 */
data class KmmServer(
    val apiServer: String,
    val authServer: String,
    val imgServer: String,
    val articleServer: String,
    val messageServer: String,
    val episodeServer: String,
    val searchServer: String,
    var webSocketServer: String,
    var wdpayServer: String
)
