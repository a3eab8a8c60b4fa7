package app.core

/** What saving a session does with the stored login cipher bundle: keep it, clear it, or replace it. */
sealed class LoginCipherUpdate {
    object Keep : LoginCipherUpdate()
    object Clear : LoginCipherUpdate()
    data class Replace(val cipherInfo: LoginCipher) : LoginCipherUpdate()
}
