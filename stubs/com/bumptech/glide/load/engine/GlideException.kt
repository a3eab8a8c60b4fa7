// Stands in for Glide's GlideException (com.bumptech.glide.load.engine): a failed load.
package com.bumptech.glide.load.engine

class GlideException(message: String?, cause: Throwable? = null) : Exception(message, cause)
