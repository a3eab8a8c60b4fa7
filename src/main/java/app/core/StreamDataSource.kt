// The audio's byte sources (AudioSourceFactory): the app's OkHttp client, with the player's user agent, for the network; files and content otherwise.
package app.core

import android.content.Context
import android.net.Uri
import java.io.File
import java.io.IOException
import java.io.InputStream
import okhttp3.OkHttpClient
import okhttp3.Request

interface StreamDataSource {
    fun open(uri: Uri): InputStream

    interface Factory {
        fun createDataSource(): StreamDataSource
    }
}

class OkHttpStreamSource(private val client: OkHttpClient, private val userAgent: String?) : StreamDataSource {
    override fun open(uri: Uri): InputStream {
        val request = Request.Builder().url(uri.toString()).apply { userAgent?.let { header("User-Agent", it) } }.build()
        val response = client.newCall(request).execute()
        if (!response.isSuccessful) {
            response.close()
            throw IOException("HTTP ${response.code} for $uri")
        }
        return response.body!!.byteStream()
    }

    class Factory(private val client: OkHttpClient) : StreamDataSource.Factory {
        private var userAgent: String? = null
        fun setUserAgent(userAgent: String) = apply { this.userAgent = userAgent }
        override fun createDataSource(): StreamDataSource = OkHttpStreamSource(client, userAgent)
    }
}

class DefaultStreamSource(private val context: Context, private val upstream: StreamDataSource) : StreamDataSource {
    override fun open(uri: Uri): InputStream = when (uri.scheme) {
        "http", "https" -> upstream.open(uri)
        null, "file" -> File(uri.path!!).inputStream()
        else -> context.contentResolver.openInputStream(uri) ?: throw IOException("Cannot open $uri")
    }

    class Factory(private val context: Context, private val upstream: StreamDataSource.Factory) : StreamDataSource.Factory {
        override fun createDataSource(): StreamDataSource = DefaultStreamSource(context, upstream.createDataSource())
    }
}
