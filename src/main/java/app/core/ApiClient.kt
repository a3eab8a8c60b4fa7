package app.core

import android.content.Context
import io.ktor.client.engine.okhttp.OkHttp
import java.io.File
import java.net.Proxy
import okhttp3.Cache

/** Makes the SDK's OkHttp engines: with the system proxy or bypassing it, each with its own response cache in the app's cache directory. */
class ApiClient(private val context: Context, private val sdkConfig: SdkConfig, private val withProxy: Boolean) : CacheFactory {
    override fun new(cacheSize: Long): CacheHandle = OkHttp.create {
        if (!withProxy) proxy = Proxy.NO_PROXY
        config {
            cache(Cache(File(context.cacheDir, cacheKey()), cacheSize))
        }
    }

    override fun cacheKey(): String = if (withProxy) "http-cache" else "http-cache-direct"
}
