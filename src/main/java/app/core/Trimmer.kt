package app.core

/**
 * A reusable trim function object, passed where a (String) -> String is expected.
 */
object Trimmer : (String) -> String {

    override fun invoke(p1: String): String {
        return p1.trim()
    }
}
