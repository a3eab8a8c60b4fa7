// Stands in for Glide's request options, listener and future target (com.bumptech.glide.request).
package com.bumptech.glide.request

import android.graphics.Bitmap
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.request.target.Target
import java.util.concurrent.Future

class RequestOptions {
    var placeholderId = 0; private set
    var errorId = 0; private set
    val transformations = mutableListOf<Transformation<Bitmap>>()

    fun placeholder(resourceId: Int) = apply { placeholderId = resourceId }
    fun error(resourceId: Int) = apply { errorId = resourceId }
    fun transform(vararg transformations: Transformation<Bitmap>) = apply { this.transformations += transformations }
    /** The stand-in decodes at full size and never animates: these change nothing. */
    fun downsample(strategy: DownsampleStrategy) = this
    fun dontAnimate() = this
    fun c() = this
}

interface RequestListener<R> {
    fun onResourceReady(resource: R, model: Any, target: Target<R>?, dataSource: DataSource, isFirstResource: Boolean): Boolean
    fun onLoadFailed(e: GlideException?, model: Any?, target: Target<R>, isFirstResource: Boolean): Boolean
}

class FutureTarget<R>(future: Future<R>) : Target<R>, Future<R> by future
