/*
 * Turns AnnotatedText into FormattedText. Being a fun interface, it can be given as a lambda.
 */
package app.core

fun interface TextLayoutFactory {
    fun formatText(text: AnnotatedText): FormattedText

    companion object {

        /**
         * The default pairs the text with TextLayouts' default layout.
         */
        val defaultFactory = TextLayoutFactory {
            createFormattedText(it)
        }

        fun createFormattedText(text: AnnotatedText): FormattedText {
            return FormattedText(
                text = text,
                layout = TextLayouts.defaultLayout()
            )
        }
    }
}
