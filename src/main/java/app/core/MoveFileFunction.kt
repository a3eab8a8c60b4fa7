/*
 * Wraps FileOperations.moveFile as a two-string function; receiver must be a FileOperations.
 */
package app.core

class MoveFileFunction(
    private val receiver: Any?,
) : Function2<String, String, Boolean> {
    override fun invoke(p1: String, p2: String): Boolean =
        (receiver as FileOperations).moveFile(p1, p2)
}
