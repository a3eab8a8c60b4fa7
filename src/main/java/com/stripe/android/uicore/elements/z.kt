/*
 * Declares an interface of eight methods that every implementer must supply, since none has a
 * default body.
 */
package com.stripe.android.uicore.elements

import app.core.amk

interface z {
    fun a()
    fun b(predictionId: String)
    fun c()
    fun d()
    fun e()
    fun f(): amk<j.e>
    fun g()
    fun h(isDarkTheme: Boolean): Int?
}
