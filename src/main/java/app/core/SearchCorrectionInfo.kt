/*
 * Holds a search keyword and its corrected form, with equality and hashing over both strings.
 */
package app.core

class SearchCorrectionInfo(
        val originalKeyword: String,
        val correctedKeyword: String,
) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SearchCorrectionInfo) return false

            if (originalKeyword != other.originalKeyword) return false
            if (correctedKeyword != other.correctedKeyword) return false

            return true
        }

        /**
         * Combines hashes as 31 times the original's hash plus the corrected one's; for hashes 1
         * and 2 that gives 33, and swapping them gives 63.
         */
        override fun hashCode(): Int {
            var result = originalKeyword.hashCode()
            result = 31 * result + correctedKeyword.hashCode()
            return result
        }

        override fun toString(): String {
            return "DevotionalSearchCorrectionInfo(originalKeyword=$originalKeyword, correctedKeyword=$correctedKeyword)"
        }
}
