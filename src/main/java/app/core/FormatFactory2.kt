/*
 * Supplies a TextFormatHandler for Json formats and null for every other format.
 */
package app.core

class FormatFactory2: FormatFactory {

    override fun handlerFor(format: SerialFormat): FormatHandler? {
        return when (format) {

            is Json -> TextFormatHandler(format)

            else -> null

        }
    }
}
