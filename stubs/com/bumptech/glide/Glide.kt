// Stands in for Glide's core (com.bumptech.glide): loads a file, Uri, URL or resource with BitmapFactory off the main thread.
package com.bumptech.glide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.request.FutureTarget
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import java.io.File
import java.io.InputStream
import java.net.URL
import java.util.WeakHashMap
import java.util.concurrent.Callable
import java.util.concurrent.Executors

class Glide private constructor(val context: Context) {
    val registry = Registry()
    internal val diskDir get() = File(context.cacheDir, "image_manager_disk_cache").apply { mkdirs() }

    fun clearDiskCache() { diskDir.deleteRecursively() }
    fun clearMemory() { check(Looper.myLooper() == Looper.getMainLooper()) { "clearMemory off the main thread" } }

    companion object {
        private var glide: Glide? = null
        internal val executor = Executors.newFixedThreadPool(3)
        internal val main = Handler(Looper.getMainLooper())
        internal val active = WeakHashMap<View, Target<*>>()
        @JvmStatic @Synchronized fun get(context: Context): Glide =
            glide ?: Glide(context.applicationContext ?: context).also { glide = it }
        @JvmStatic fun with(context: Context) = RequestManager(get(context))
        @JvmStatic fun with(view: View) = RequestManager(get(view.context))
    }
}

class Registry {
    private val factories = LinkedHashMap<Class<*>, ModelLoaderFactory<*, *>>()
    fun <M, D> replace(model: Class<M>, data: Class<D>, factory: ModelLoaderFactory<M, D>) = apply { factories[model] = factory }
    fun <M, D> append(model: Class<M>, data: Class<D>, factory: ModelLoaderFactory<M, D>) = apply { factories.putIfAbsent(model, factory) }
    @Suppress("UNCHECKED_CAST")
    internal fun open(model: Any): InputStream? = factories.entries.firstOrNull { it.key.isInstance(model) }
        ?.let { (it.value as ModelLoaderFactory<Any, Any>).build().load(model) as InputStream }
}

class RequestManager(internal val glide: Glide) {
    fun asBitmap() = RequestBuilder(this, Bitmap::class.java)
    fun load(model: Any?) = RequestBuilder(this, Drawable::class.java).load(model)
    fun downloadOnly() = RequestBuilder(this, File::class.java)
    fun clear(view: View) { Glide.active.remove(view) }
    fun clear(target: Target<*>?) { (target as? FutureTarget<*>)?.cancel(true) }
}

class RequestBuilder<T>(private val manager: RequestManager, private val type: Class<T>) {
    private var model: Any? = null
    private var options = RequestOptions()
    private var listener: RequestListener<T>? = null
    private var thumb: RequestBuilder<T>? = null

    fun load(model: Any?) = apply { this.model = model }
    fun apply(options: RequestOptions) = apply { this.options = options }
    fun listener(listener: RequestListener<T>?) = apply { this.listener = listener }
    fun thumbnail(thumbnail: RequestBuilder<T>?) = apply { thumb = thumbnail }
    fun submit(): FutureTarget<T> = FutureTarget(Glide.executor.submit(Callable { fetch(0, 0) }))

    fun into(view: ImageView): Target<T> {
        val target = ViewTarget<T>()
        Glide.active[view] = target
        if (options.placeholderId != 0) view.setImageResource(options.placeholderId)
        thumb?.run(view, target, true)
        run(view, target, false)
        return target
    }

    private class ViewTarget<R> : Target<R> { var done = false }

    private fun run(view: ImageView, target: ViewTarget<T>, thumbnail: Boolean) {
        val w = view.width; val h = view.height
        Glide.executor.execute {
            val result = runCatching { fetch(w, h) }
            Glide.main.post {
                if (Glide.active[view] !== target || target.done || (thumbnail && result.isFailure)) return@post
                if (!thumbnail) target.done = true
                result.onSuccess { r ->
                    if (listener?.onResourceReady(r, model!!, target, source(), !thumbnail) != true) show(view, r)
                }.onFailure { e ->
                    val error = e as? GlideException ?: GlideException(e.toString(), e)
                    if (listener?.onLoadFailed(error, model, target, true) != true && options.errorId != 0) view.setImageResource(options.errorId)
                }
            }
        }
    }

    private fun source() = if (model is File || model is Uri || model is Int) DataSource.LOCAL else DataSource.REMOTE

    private fun show(view: ImageView, resource: T) = when (resource) {
        is Bitmap -> view.setImageBitmap(resource)
        is Drawable -> view.setImageDrawable(resource)
        else -> Unit
    }

    private fun open(): InputStream {
        val m = model ?: throw GlideException("No model")
        val context = manager.glide.context
        return manager.glide.registry.open(m) ?: when (m) {
            is File -> m.inputStream()
            is Uri -> if (m.scheme == "file") File(m.path!!).inputStream() else context.contentResolver.openInputStream(m)
            is Int -> context.resources.openRawResource(m)
            is String -> if (m.contains("://")) URL(m).openStream() else File(m).inputStream()
            else -> null
        } ?: throw GlideException("Cannot load $m")
    }

    @Suppress("UNCHECKED_CAST")
    private fun fetch(width: Int, height: Int): T {
        val bytes = open().use { it.readBytes() }
        if (type == File::class.java) {
            return File.createTempFile("glide", ".img", manager.glide.diskDir).apply { writeBytes(bytes) } as T
        }
        var bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: throw GlideException("Cannot decode $model")
        for (t in options.transformations) if (t is BitmapTransformation) {
            bitmap = t.transform(object : BitmapPool {}, bitmap, if (width > 0) width else bitmap.width, if (height > 0) height else bitmap.height)
        }
        return (if (type == Bitmap::class.java) bitmap else BitmapDrawable(manager.glide.context.resources, bitmap)) as T
    }
}
