// Stands in for Glide's DataSource and Transformation (com.bumptech.glide.load).
package com.bumptech.glide.load

import java.security.MessageDigest

enum class DataSource { LOCAL, REMOTE }

interface Transformation<T> {
    fun updateDiskCacheKey(messageDigest: MessageDigest)
}
