/*
 * A ShakeHomeAction with no handler. Its text and icon are given as integers or as String and
 * Drawable values.
 */
package com.syvinor.shake.actions

import android.graphics.drawable.Drawable
import androidx.annotation.Keep

@Keep
class ShakeHomeSubmitAction(title: Int? = null,
                           subtitle: Int? = null,
                           icon: Int? = null) : ShakeHomeAction(title, subtitle, icon, null) {

    /**
     * The null as Int? cast selects the Int constructor, so this overload does not call itself.
     */
    constructor(title: String? = null, subtitle: String? = null, icon: Drawable? = null) : this(null as Int?, null, null) {
        titleValue = title
        subtitleValue = subtitle
        iconValue = icon
    }
}
