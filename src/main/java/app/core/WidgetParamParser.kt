package app.core

import android.view.View
import android.view.ViewGroup
import com.ralterix.lib.base.BaseViewHolder

/** The home widget list's container keys and the holder each one shows with (a key with no holder here shows nothing). */
object WidgetParamParser {
    private val HOLDER_KEYS = listOf("dailySentence")

    fun getViewType(containerKey: String?): Int = HOLDER_KEYS.indexOf(containerKey) + 1

    fun createViewHolder(parent: ViewGroup, viewType: Int, oldVersion: Boolean): BaseViewHolder = when (viewType) {
        1 -> DailySentenceViewHolder(parent)
        else -> object : BaseViewHolder(View(parent.context)) {}
    }
}
