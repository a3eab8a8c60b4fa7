/*
 * Turns stored audio locations into URIs and builds the data-source factory used to read them.
 * createSource accepts file URIs, web URLs or bare filesystem paths. createDataSourceFactory wraps
 * an OkHttp-based factory, carrying the given user agent, inside a DefaultStreamSource factory
 * built with the context.
 */
package com.beltelix.app.wedevotebible.audio.PlayerService

import android.content.Context
import android.net.Uri
import androidx.core.net.toUri
import app.core.DefaultStreamSource
import app.core.OkHttpStreamSource
import app.core.ProxyHelper
import app.core.StreamDataSource
import java.io.File

object AudioSourceFactory {

    fun createSource(url: String): AudioSource = AudioSource(
        when {
            // Strings that already carry a file or web scheme are parsed unchanged.
            url.startsWith("file://") -> url.toUri()
            url.startsWith("http://") || url.startsWith("https://") -> url.toUri()
            else -> {
                // Plain path: use the file if it exists, otherwise treat it as a file URI.
                val file = File(url)
                if (file.exists()) {
                    Uri.fromFile(file)
                } else {
                    "file://$url".toUri()
                }
            }
        }
    )

    fun createDataSourceFactory(context: Context, userAgent: String): StreamDataSource.Factory {
        val okHttpClient = ProxyHelper.createOkHttpClient()
        val okHttpDataSourceFactory = OkHttpStreamSource.Factory(okHttpClient)
            .setUserAgent(userAgent)
        return DefaultStreamSource.Factory(context, okHttpDataSourceFactory)
    }

    data class AudioSource(val uri: Uri)
}
