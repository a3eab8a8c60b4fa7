/*
 * Wraps a receiver as a no-argument function returning a string, by casting it to NativeSecrets
 * and calling its bibleIndexKey.
 */
package app.core

import com.beltelix.app.wedevotebible.security.NativeSecrets

private class BibleIndexKeyRef(
    bibleIndexNative: Any?
) : FunctionReference(
    0,
    bibleIndexNative,
    NativeSecrets::class.java,
    "bibleIndexKey",
    "bibleIndexKey()Ljava/lang/String;",
    0
), () -> String {
    override fun invoke(): String {
        return (receiver as NativeSecrets).bibleIndexKey()
    }
}
