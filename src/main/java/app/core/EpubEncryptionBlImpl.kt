package app.core

/**
 * Keeps the EPUB encryption keys of files in memory and, encrypted, in the user records database.
 */
internal class EpubEncryptionBlImpl(
	/** the SDK configuration */
	private val sdkConfig: SdkConfig,
	/** the local database cache */
	private val dbCache: DBCache,
	/** the current user session bl */
	private val sessionBl: SessionBl,
	/** api where to request key */
	private val api: BelteLixApi,
) : EpubEncryptionBl {

	companion object

	/** Lock guarding [keyCache] */
	private val mutex = SyncLock()

	/**
	 * In memory cache of base keys, looked up by file id. Per-file keys are derived from them.
	 */
	private val keyCache = mutableMapOf<String, String>()

	/**
	 * Returns the key for [fileName] inside the file [fileId], or an empty string when no key is known.
	 */
	override fun getFileKey(fileId: String, fileName: String): String {
		// try to look in memory cache if key is already present
		var baseKey = getCachedKey(fileId)
		// then look in database if there is a ciphered key
		if (baseKey.isEmpty()) {
			// The database holds the base key encrypted with the derivation salt, so it is
			// decrypted with that same salt.
			val encodedKey = getDatabase().loadFileEncryption(fileId).orEmpty()
			if (encodedKey.isNotEmpty()) {
				// but it was not set in memory, add it to memory cache
				baseKey = sdkConfig.cipher().decrypt(encodedKey, getDerivationSalt())
				// An empty decryption result is not cached, so the next call tries the database
				// again.
				if (baseKey.isNotEmpty()) {
					cacheKey(fileId, baseKey)
				}
			}
		}
		// no usable key
		if (baseKey.isEmpty()) {
			return ""
		}
		// there is a base key, derive it to per file key
		val filePath = fileName.substringAfterLast('/').substringAfterLast('\\')
		return hashFileKey(baseKey + filePath)
	}

	/**
	 * Remove file key so it can be pulled again from the server the next time
	 * [syncEncryptionKey] is called.
	 */
	override fun removeFileKey(fileId: String) {
		mutex.lock()
		try {
			keyCache.remove(fileId)
		} finally {
			mutex.unlock()
		}
		getDatabase().observeFileKey(fileId)
	}

	private fun getCachedKey(fileId: String): String {
		mutex.lock()
		try {
			return keyCache[fileId].orEmpty()
		} finally {
			mutex.unlock()
		}
	}

	private fun cacheKey(fileId: String, key: String) {
		mutex.lock()
		try {
			keyCache[fileId] = key
		} finally {
			mutex.unlock()
		}
	}

	override fun clearCache() {
		mutex.lock()
		try {
			keyCache.clear()
		} finally {
			mutex.unlock()
		}
	}

	private fun getDatabase(): UserRecordsRepository = dbCache.getCurrentUserDatabase()

	/**
	 * Per-file keys and salts are the first 16 characters of the digest.
	 */
	override fun hashFileKey(input: String): String = sdkConfig.digest().hash(input).take(16)

	private fun getSessionSalt(): String = hashFileKey(sessionBl.currentUserId() + sessionBl.getAccessToken())

	/**
	 * The extra prefix makes this salt differ from the session salt, so the stored form differs
	 * from the server form.
	 */
	private fun getDerivationSalt(): String = hashFileKey("SALT_PLACEHOLDER" + sessionBl.currentUserId() + sessionBl.getAccessToken())

	override suspend fun syncEncryptionKey(fileId: String): Boolean {
		return if (fileId.isEmpty()) {
			false
		} else if (getFileKey(fileId, "META-INF/encryption").isNotEmpty()) {
			true
		} else {
			val keyFromServer = api.fetchEncryptionKey(fileId)
			keyFromServer != null && storeKey(fileId, keyFromServer)
		}
	}

	override fun storeKey(fileId: String, keyFromServer: String): Boolean {
		// The server key is encrypted with the session salt; it is decrypted, then re-encrypted
		// with the derivation salt for storage.
		val derivedPassword = sdkConfig.cipher().decrypt(keyFromServer, getSessionSalt())
		// set attr encrypted using derivation salt
		val encrypted = sdkConfig.cipher().encrypt(derivedPassword, getDerivationSalt())
		getDatabase().updateFileEncryption(fileId, encrypted)
		// cache derived password
		return if (derivedPassword.isNotEmpty()) {
			cacheKey(fileId, derivedPassword)
			true
		} else {
			false
		}
	}
}
