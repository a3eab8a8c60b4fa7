/*
 * Adapts a one-argument function into a LiveData Observer that forwards each changed value to it.
 * Equality and hashing both go through the wrapped function, so two wrappers of one function
 * compare equal and hash alike.
 */
package com.beltelix.app.wedevotebible.groups.feeds.detail

import app.core.Function1
import app.core.FunctionAdapter
import androidx.lifecycle.Observer
import app.core.TypedMarker

class FunctionObserver(private val function: Function1<Any?, Unit>) : Observer<Any?>, FunctionAdapter {

    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    override val functionDelegate: TypedMarker<*>
        get() = function

    override fun equals(other: Any?): Boolean {
        // Equality needs the other object to be both an Observer and a FunctionAdapter with an
        // equal delegate.
        return other is Observer<*> && other is FunctionAdapter && functionDelegate == other.functionDelegate
    }

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }
}
