package app.core

import android.content.Context

/**
 * Something that is handed an Android [Context].
 */
interface ContextAttachable {

    /**
     * Receives [context].
     */
    fun attach(context: Context)
}
