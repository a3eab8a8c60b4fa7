package app.core

/** The saved proof of a login: the user and the cipher bundle a silent login can reuse. */
data class SessionProof(val userId: String, val cipherInfo: String)
