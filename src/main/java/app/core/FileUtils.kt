package app.core

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

/**
 * Utility object for file-related operations.
 */
internal object FileUtils {
    private const val HEX_DIGITS = "0123456789abcdef"

    /** Removes a downloaded file; false when there was none. */
    fun delete(path: String): Boolean = path.isNotEmpty() && File(path).delete()

    /**
     * Calculates the hash of a file as a hexadecimal string.
     *
     * @param absolutePath the absolute path of the file.
     * @return the hash of the file, or null if reading the file fails.
     */
    fun hashFile(absolutePath: String): String? {
        // The digest is fed in read-sized chunks. Only the first bytesRead bytes of the buffer are
        // valid each time.
        val digest = java.security.MessageDigest.getInstance("MD5")

        try {
            FileInputStream(File(absolutePath)).use { fileInputStream ->
                val buffer = ByteArray(1024)
                while (true) {
                    val bytesRead = fileInputStream.read(buffer)
                    if (bytesRead == -1) {
                        break // End of stream reached, exit the loop.
                    }
                    digest.update(buffer, 0, bytesRead)
                }
            }
        } catch (e: IOException) {
            // On a read failure the partial digest is discarded and no hash is returned.
            return null
        }

        val hash = digest.digest()

        // Convert the byte hash to a hexadecimal string representation.
        return buildString(hash.size * 2) {
            // Each byte becomes two lowercase-ordered hex digits, high nibble first. For example
            // 0x3A becomes "3A", using HEX_DIGITS order. Masking with 0xF handles negative bytes.
            hash.forEach { byte ->
                val firstDigit = HEX_DIGITS[(byte.toInt() shr 4) and 0xF]
                val secondDigit = HEX_DIGITS[byte.toInt() and 0xF]

                append(firstDigit)
                append(secondDigit)
            }
        }
    }

    /**
     * Copies the content of a file from the source path to the destination path.
     *
     * @param source the source file path.
     * @param destination the destination file path.
     * @return true if the copy operation is successful, false otherwise.
     */
    fun copyFile(
        source: String,
        destination: String,
    ): Boolean {
        // Return false if the source and destination file paths are the same.
        if (source == destination) {
            // Copying a file onto itself would truncate it when the output opens, so this is
            // refused.
            return false
        }

        // Attempt to open the source file as an input stream.
        val sourceStream =
            try {
                FileInputStream(File(source))
            } catch (exception: IOException) {
                return false
            }

        try {
            sourceStream.use { input ->
                // Create or get the destination file and its parent directories.
                val destinationFile = File(destination)
                // Missing parent directories are created. A failure here surfaces as an
                // IOException when the output is opened.
                destinationFile.parentFile?.mkdirs()

                // Open the destination file as an output stream.
                FileOutputStream(destinationFile).use { output ->
                    val buffer = ByteArray(1024) // 1 KB buffer for reading and writing data.
                    var totalBytesRead = 0L

                    while (true) {
                        val bytesRead = input.read(buffer)

                        if (bytesRead == -1) {
                            break // End of stream reached, exit the loop.
                        }

                        // Progress is reported before the chunk is written. totalBytesRead
                        // excludes the current chunk.
                        CopyProgress.report(buffer, bytesRead, totalBytesRead)

                        output.write(buffer, 0, bytesRead)
                        totalBytesRead += bytesRead
                    }
                }
            }
        } catch (exception: IOException) {
            // A failed copy may leave a partial destination file behind.
            return false
        }

        // File copy successful, return true.
        return true
    }
}
