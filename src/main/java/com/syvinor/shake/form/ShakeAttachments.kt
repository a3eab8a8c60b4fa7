/*
 * A form component that takes no settings, with the type "attachments".
 */
package com.syvinor.shake.form

import androidx.annotation.Keep

@Keep
class ShakeAttachments : ShakeFormComponent(TYPE) {

    companion object {
        const val TYPE = "attachments"
    }
}
