package app.core

import kotlinx.serialization.Serializable

/** An account with its encrypted login bundle, as saved for a silent login. */
@Serializable
data class LoginCipher(val account: String = "", val loginCipherInfo: String = "")
