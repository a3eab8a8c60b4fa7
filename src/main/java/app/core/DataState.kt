/*
 * Wraps a lam value as the overridden data property of a ys6 subclass.
 */
package app.core

class DataState(override val data: lam) : ys6()
