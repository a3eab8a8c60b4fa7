// Stands in for Glide's OkHttp integration (com.bumptech.glide.integration.okhttp3): GlideUrl loads through an OkHttpClient.
package com.bumptech.glide.integration.okhttp3

import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.InputStream

object OkHttpUrlLoader {
    class Factory(private val client: OkHttpClient) : ModelLoaderFactory<GlideUrl, InputStream> {
        override fun build() = ModelLoader<GlideUrl, InputStream> { url ->
            val request = Request.Builder().url(url.toStringUrl()).apply { url.headers.getHeaders().forEach { (k, v) -> header(k, v) } }.build()
            val response = client.newCall(request).execute()
            if (!response.isSuccessful) { response.close(); throw GlideException("HTTP ${response.code} for $url") }
            response.body!!.byteStream()
        }
    }
}
