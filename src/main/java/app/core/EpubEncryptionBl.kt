package app.core

// The EPUB file keys of the signed-in user (EpubEncryptionBlImpl keeps them).
interface EpubEncryptionBl {
    fun getFileKey(fileId: String, fileName: String): String
    fun removeFileKey(fileId: String)
    fun clearCache()
    fun hashFileKey(input: String): String
    suspend fun syncEncryptionKey(fileId: String): Boolean
    fun storeKey(fileId: String, keyFromServer: String): Boolean
}
