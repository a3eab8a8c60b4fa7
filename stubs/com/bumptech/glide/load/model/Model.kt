// Stands in for Glide's URL model and model loaders (com.bumptech.glide.load.model).
package com.bumptech.glide.load.model

fun interface Headers {
    fun getHeaders(): Map<String, String>
}

class GlideUrl(private val url: String, val headers: Headers = Headers { emptyMap() }) {
    fun toStringUrl() = url
    override fun toString() = url
    override fun equals(other: Any?) = other is GlideUrl && other.url == url && other.headers.getHeaders() == headers.getHeaders()
    override fun hashCode() = url.hashCode()
}

/** Opens a model's data (an InputStream for images). */
fun interface ModelLoader<Model, Data> {
    fun load(model: Model): Data
}

fun interface ModelLoaderFactory<Model, Data> {
    fun build(): ModelLoader<Model, Data>
}
