/*
 * Clears the primary clip of a given ClipboardManager; @JvmStatic lets Java call it without going
 * through INSTANCE.
 */
package app.core

import android.content.ClipboardManager

/**
 * 剪切板相关
 */
object ClipboardHelper{

    /**
     * 清除剪切板
     */
    @JvmStatic
    fun clearClipboard(clipboardManager: ClipboardManager){
        clipboardManager.clearPrimaryClip()
    }


}
