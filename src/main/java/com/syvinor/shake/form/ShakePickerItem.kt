/*
 * One picker option with a key, an optional tag, and text and icon given as integers or as String
 * and Drawable values.
 */
package com.syvinor.shake.form

import android.graphics.drawable.Drawable
import androidx.annotation.Keep

@Keep
class ShakePickerItem {

    var key: String
    var text: Int? = null
    var icon: Int? = null
    var tag: String? = null
    var textValue: String? = null
    var iconValue: Drawable? = null

    constructor(key: String,
                text: Int,
                icon: Int? = null,
                tag: String? = null) {
        this.key = key
        this.text = text
        this.icon = icon
        this.tag = tag
    }

    /**
     * With this constructor the text and icon fields stay null.
     */
    constructor(key: String,
                text: String?,
                icon: Drawable? = null,
                tag: String? = null) {
        this.key = key
        this.textValue = text
        this.iconValue = icon
        this.tag = tag
    }
}
