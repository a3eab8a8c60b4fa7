/*
 * Supplies package-internal emoji hooks: a replaceable factory that builds an EmojiViewHolderImpl
 * per view, a creator for EmojiHelperImpl, and EditorInfo preparation handed to EmojiCompat.
 */
package app.core

import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.emoji2.text.EmojiCompat

private var viewHolderFactory: (View) -> EmojiViewHolder = { view ->
    EmojiViewHolderImpl(view)
}
internal fun prepareEditorInfo(info: EditorInfo) {
    info.updateEditorInfo()
}
internal fun createEmojiHelper(): EmojiHelper {
    return EmojiHelperImpl()
}
internal fun getViewHolderFactory(): (View) -> EmojiViewHolder {
    return viewHolderFactory
}
internal fun EditorInfo.updateEditorInfo() {
    // The call is skipped until EmojiCompat is configured, because EmojiCompat.get() throws when
    // it has not been set up.
    if (EmojiCompat.isConfigured()) {
        val defaultInstance: EmojiCompat = EmojiCompat.get()
        defaultInstance.updateEditorInfo(this)
    }
}
