/*
 * A text input form field with a key, a label, an initial value and a required flag. The label is
 * given either as an integer or as a String.
 */
package com.syvinor.shake.form

import androidx.annotation.Keep

@Keep
class ShakeTextInput : ShakeFormComponent {

    var key: String
    var label: Int? = null
    var initialValue: String = ""
    var required: Boolean = false
    var labelValue: String? = null

    /**
     * The integer label goes in label, and labelValue stays null.
     */
    constructor(key: String,
                label: Int,
                initialValue: String = "",
                required: Boolean = false)
            : super(TYPE) {
        this.key = key
        this.label = label
        this.initialValue = initialValue
        this.required = required
    }

    /**
     * The String goes in labelValue, and label stays null. A null String leaves both label fields
     * null.
     */
    constructor(key: String,
                label: String?,
                initialValue: String = "",
                required: Boolean = false)
            : super(TYPE) {
        this.key = key
        this.labelValue = label
        this.initialValue = initialValue
        this.required = required
    }

    companion object {
        const val TYPE = "text_input"
    }
}
