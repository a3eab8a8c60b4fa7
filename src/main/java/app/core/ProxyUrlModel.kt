package app.core

import com.bumptech.glide.load.model.GlideUrl
import java.net.Proxy

/** An image address to load through [proxy] (null: the client's own). */
data class ProxyUrlModel(val glideUrl: GlideUrl, val proxy: Proxy? = null)
