package app.core

/**
 * Adapts UserDatabasePreparer.prepare into a plain (String) -> Unit function.
 */
internal class PrepareRef(private val receiver: UserDatabasePreparer) : (String) -> Unit {
    fun invokePrepare(identityToken: String) {
        receiver.prepare(identityToken)
    }

    override fun invoke(identityToken: String) {
        this.invokePrepare(identityToken)
    }
}
