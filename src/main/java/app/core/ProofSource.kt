package app.core

/** Where a saved login proof comes from: the login cipher a login was made with. */
sealed class ProofSource {
    data class Payload(val cipher: LoginCipher) : ProofSource()
}
