/*
 * A form component that takes no settings, with the type "inspect".
 */
package com.syvinor.shake.form

import androidx.annotation.Keep

@Keep
class ShakeInspectButton : ShakeFormComponent(TYPE) {

    companion object {
        const val TYPE = "inspect"
    }
}
