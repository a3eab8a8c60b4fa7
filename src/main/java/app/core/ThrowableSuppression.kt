/*
 * Calls Throwable's suppressed-exception methods through reflection handles looked up once, and
 * provides a RandomSource factory. When a method is absent, addSuppressed does nothing and
 * getSuppressed returns an empty list. Every method is open so a subclass can replace it.
 */
package app.core

import java.lang.reflect.Method

open class ThrowableSuppression {
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        ThrowableMethods.addSuppressedMethod?.invoke(cause, exception)
    }

    open fun createPlatformStrategy(): RandomSourceBase = RandomSource()

    open fun getSuppressed(exception: Throwable): List<Throwable> {
        // A null handle or a null array both end as an empty list.
        return (ThrowableMethods.getSuppressedMethod?.invoke(exception) as Array<Throwable>?)
            ?.asList()
            .orEmpty()
    }

    // Reflective handles to Throwable's suppression methods; null when not present.
    private object ThrowableMethods {
        /**
         * Matches only the overload that takes exactly one Throwable parameter.
         */
        val addSuppressedMethod: Method? = Throwable::class.java.methods.find {
            it.name == "addSuppressed" &&
                it.parameterTypes.singleOrNull() == Throwable::class.java
        }
        val getSuppressedMethod: Method? = Throwable::class.java.methods.find {
            it.name == "getSuppressed"
        }
    }
}
