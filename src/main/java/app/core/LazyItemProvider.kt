/*
 * Describes items for a lazy Compose layout: count and rendering are required, while key, content
 * type and key-to-index lookup have defaults.
 */
package app.core

import androidx.compose.foundation.lazy.layout.getDefaultLazyLayoutKey
import androidx.compose.runtime.Composable

interface LazyItemProvider {
    fun getItemCount(): Int

    @OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class)
    fun getKey(index: Int): Any = getDefaultLazyLayoutKey(index)

    fun getContentType(index: Int): Any? = null

    fun getIndexForKey(key: Any): Int = -1

    @Composable
    abstract fun renderItem(index: Int, key: Any)
}
