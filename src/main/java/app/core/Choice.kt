/*
 * Wraps an Int in an inline value class whose instances come only from its companion's fixed
 * private constants.
 */
package app.core

@JvmInline
value class Choice private constructor(private val value: Int) {

    companion object {

        private val FIRST = Choice(0)
        private val SECOND = Choice(1)
        private val THIRD = Choice(2)

        val firstChoice: Choice
            get() = FIRST

        val THIRD_CHOICE: Choice
            get() = THIRD

    }

}
