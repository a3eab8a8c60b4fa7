package app.core

/**
 * Adapts UserDatabasePreparer.prepare into a plain (String) -> Unit function.
 */
internal class PrepareRef(private val receiver: UserDatabasePreparer) : (String) -> Unit {
    fun invokePrepare(p0: String) {
        receiver.prepare(p0)
    }

    override fun invoke(p1: String) {
        this.invokePrepare(p1)
    }
}
