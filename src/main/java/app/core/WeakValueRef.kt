/*
 * Holds its referent weakly, so it can be collected, after which get() returns null.
 */
package app.core

import java.lang.ref.WeakReference

class WeakValueRef<T>(referent: T) : WeakReference<T>(referent)
