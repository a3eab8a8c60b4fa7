package com.syvinor.shake.network

import androidx.annotation.Keep
import com.syvinor.shake.internal.domain.models.NetworkRequest
import com.syvinor.shake.internal.utils.TimeUtils

/** A network request the host app records by hand with Shake.insertNetworkRequest. */
@Keep
class NetworkRequestBuilder {
    var method: String = ""
    var statusCode: String = ""
    var url: String = ""
    var requestBody: String = ""
    var requestHeaders: Map<String, String> = HashMap()
    var responseBody: String = ""
    var responseHeaders: Map<String, String> = HashMap()
    var duration: Float = 0f
    var timestamp: String = TimeUtils.getCurrentTimestamp()


    fun build(): NetworkRequest = NetworkRequest(
        method, statusCode, url, requestBody, requestHeaders, responseBody, responseHeaders, duration, timestamp
    )

    companion object {
        /** The builder filled from a recorded request, for the privacy filter. */
        @JvmStatic
        fun from(request: NetworkRequest): NetworkRequestBuilder = NetworkRequestBuilder().also {
            it.method = request.method ?: ""
            it.statusCode = request.statusCode ?: ""
            it.url = request.url ?: ""
            it.requestBody = request.requestBody ?: ""
            it.requestHeaders = request.requestHeaders ?: HashMap()
            it.responseBody = request.responseBody ?: ""
            it.responseHeaders = request.responseHeaders ?: HashMap()
            it.duration = request.duration
            it.timestamp = request.timestamp ?: ""
        }
    }
}
