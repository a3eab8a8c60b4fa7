package app.core

import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import java.io.InputStream

/** Loads a [ProxyUrlModel] with ProxyHelper's client, through the model's proxy when it names one. */
class ProxyUrlLoader : ModelLoader<ProxyUrlModel, InputStream> {
    override fun load(model: ProxyUrlModel): InputStream {
        val client = ProxyHelper.createOkHttpClient().let { c -> model.proxy?.let { c.newBuilder().proxy(it).build() } ?: c }
        return OkHttpUrlLoader.Factory(client).build().load(model.glideUrl)
    }

    class Factory : ModelLoaderFactory<ProxyUrlModel, InputStream> {
        override fun build() = ProxyUrlLoader()
    }
}
