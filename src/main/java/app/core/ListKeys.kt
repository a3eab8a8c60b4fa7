// The keys that name list rows for UI automation (the view's tag for its key).
package app.core

import android.view.View

object ListKeys {
    fun channelItemKey(channelType: Long): String = "devotion.channelItem.$channelType"
}

fun View.setViewKey(key: String) {
    setTag(com.ralterix.bible.R.id.view_key, key)
}
