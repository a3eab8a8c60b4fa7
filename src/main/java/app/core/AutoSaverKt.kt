/*
 * Provides a Saver whose save and restore both return the value unchanged, plus createSaver, which
 * builds a Saver from two lambdas; autoSaver casts that one shared instance to whatever type the
 * caller asks for.
 */
package app.core
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.SaverScope

fun <T> autoSaver() = AutoSaver as Saver<T, Any>

val AutoSaver: Saver<Any, Any> = createSaver(save = { saveValue(it) }, restore = { restoreValue(it) })

internal fun saveValue(value: Any): Any = value

internal fun restoreValue(value: Any): Any = value

fun <Original : Any, Saveable : Any> createSaver(
    save: SaverScope.(value: Original) -> Saveable?,
    restore: (value: Saveable) -> Original?,
): Saver<Original, Saveable> =
        object : Saver<Original, Saveable> {
            override fun SaverScope.save(value: Original) = save(this, value)

            override fun restore(value: Saveable) = restore.invoke(value)
        }
