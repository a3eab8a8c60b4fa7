package app.core

/** Supplies [DefaultCardBrandCallback] as the default [CardBrandCallback]. */
val provider = StateFactory.create { createDefault() }

/**
 * Returns the shared object, so every call yields the same callback.
 */
fun createDefault(): CardBrandCallback {
    return DefaultCardBrandCallback
}
