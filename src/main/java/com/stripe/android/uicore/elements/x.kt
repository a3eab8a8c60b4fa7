/*
 * Models a message as a string resource id plus optional format arguments, in Error and Warning
 * variants; c resolves either one into a ResolvableString, using no arguments when formatArgs is
 * null.
 */
package com.stripe.android.uicore.elements

import androidx.annotation.StringRes
import app.core.ResourceStringResolver
import com.stripe.android.core.strings.ResolvableString

sealed interface x {
    @get:StringRes
    val message: Int
    val formatArgs: List<Any>?

    fun c(): ResolvableString =
        ResourceStringResolver.fromResource(message, *(formatArgs?.toTypedArray() ?: arrayOf()))

    data class Error(
        @StringRes override val message: Int,
        override val formatArgs: List<Any>? = null
    ) : x
    data class Warning(
        @StringRes override val message: Int,
        override val formatArgs: List<Any>? = null
    ) : x
}
