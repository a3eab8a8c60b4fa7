/*
 * A picker form field with a key, a label and a list of ShakePickerItem options. The label is
 * given either as an integer or as a String.
 */
package com.syvinor.shake.form

import androidx.annotation.Keep

@Keep
class ShakePicker : ShakeFormComponent {

    var key: String = ""
    /**
     * The empty default only lasts until construction, because both constructors replace it.
     */
    var items: List<ShakePickerItem> = ArrayList()
    var label: Int? = null
    var labelValue: String? = null

    constructor(key: String,
                label: Int,
                items: List<ShakePickerItem>)
            : super(TYPE) {
        this.key = key
        this.label = label
        this.items = items
    }

    /**
     * The String goes in labelValue, and label stays null.
     */
    constructor(key: String,
                label: String?,
                items: List<ShakePickerItem>)
            : super(TYPE) {
        this.key = key
        this.labelValue = label
        this.items = items
    }

    companion object {
        const val TYPE = "picker"
    }
}
