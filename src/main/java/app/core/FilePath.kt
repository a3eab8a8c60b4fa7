/*
 * Wraps a nullable path string as a value whose equality and hash depend only on that string.
 */
package app.core

class FilePath(
    val filePath: String?
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is FilePath) return false

        if (filePath != other.filePath) return false


        return true
    }

    /**
     * A null path hashes to 0, so two null paths are equal and hash the same.
     */
    override fun hashCode(): Int = filePath.hashCode()

    override fun toString() =
        "SelectManualPathsByCommentaryAlbum(" +
                "file_path=$filePath)"
}
