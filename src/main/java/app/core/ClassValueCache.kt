/*
 * Lazily gives each class its own empty SoftCache, created on first lookup.
 */
package app.core

class ClassValueCache<T> : ClassValue<SoftCache<T>>() {
    public override fun computeValue(type: Class<*>) = SoftCache<T>()
}
