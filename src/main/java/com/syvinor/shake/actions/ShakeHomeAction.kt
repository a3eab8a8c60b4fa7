/*
 * Describes an action by its title, subtitle and icon, given either as integers through the
 * primary constructor or as String and Drawable values, plus an optional no-argument handler.
 */
package com.syvinor.shake.actions

import android.graphics.drawable.Drawable
import androidx.annotation.Keep

@Keep
open class ShakeHomeAction(var title: Int? = null,
                           var subtitle: Int? = null,
                           var icon: Int? = null,
                           var handler: (() -> Unit)?) {

    var titleValue: String? = null
    var subtitleValue: String? = null
    var iconValue: Drawable? = null

    constructor() : this(handler = null)

    /**
     * The Int fields stay null here, so only the value fields carry the title, subtitle and icon.
     */
    constructor(titleValue: String?, subtitleValue: String?, iconValue: Drawable?, handler: (() -> Unit)?) : this(handler = handler) {
        this.titleValue = titleValue
        this.subtitleValue = subtitleValue
        this.iconValue = iconValue
    }
}
