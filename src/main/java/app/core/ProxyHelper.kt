package app.core

import okhttp3.OkHttpClient

/** The OkHttp client that images and videos load through (one client, its connections shared). */
object ProxyHelper {
    private val client by lazy { OkHttpClient.Builder().build() }

    fun createOkHttpClient(): OkHttpClient = client
}
