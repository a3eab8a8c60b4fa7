// Stands in for Glide's entry under the name AudioPlayService calls (a_2): a bitmap loaded through Glide's stand-in and delivered to a custom target (app.core.oy3) on the main thread.
package com.bumptech.glide

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import app.core.oy3

class a_2 private constructor(private val context: Context) {
    fun o(target: oy3<*>) { target.cleared = true; target.h(null) }

    fun k() = Load(context)

    class Load(private val context: Context) {
        private var model: Any? = null
        fun A0(model: Any?) = apply { this.model = model }
        fun u0(target: oy3<Bitmap>): oy3<Bitmap> {
            val future = Glide.with(context).asBitmap().load(model).submit()
            Thread {
                val result = runCatching { future.get() }
                Handler(Looper.getMainLooper()).post {
                    if (!target.cleared) result.fold({ target.i(it, null) }, { target.m(null) })
                }
            }.start()
            return target
        }
    }

    companion object {
        @JvmStatic fun u(context: Context) = a_2(context)
    }
}
