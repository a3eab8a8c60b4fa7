/*
 * Gives TextWatcher empty bodies for all three callbacks, so a subclass overrides only those it
 * needs.
 */
package com.ralterix.lib.tools.interfaceimpl

import android.text.Editable
import android.text.TextWatcher

open class TextWatcherImpl: TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable) {

    }

}
