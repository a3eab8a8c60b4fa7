package app.core

/** Awaits a new transaction and reports it to the driver. */
class NewTransactionCoroutine(
    private val transaction: QueryResult<TransactionRunner.Transaction>,
    private val owner: CloseAwareSqlDriver,
    private val skipUpdate: Boolean,
) {
    /** Awaits the transaction and returns it. */
    suspend operator fun invoke(): TransactionRunner.Transaction = try {
        // A result that is not an AsyncValue throws here and goes through handleFailure like any
        // other failure.
        val result = (transaction as QueryResult.AsyncValue<TransactionRunner.Transaction>).await()

        // skipUpdate only skips registration; failure and finish handling still run.
        if (!skipUpdate) CloseAwareSqlDriver.registerTransaction(owner, result)

        result
    } catch (th: Throwable) {
        CloseAwareSqlDriver.handleFailure(owner, th)
        throw th
    } finally {
        // Runs after both success and failure, so every operation is finished exactly once.
        CloseAwareSqlDriver.finishOperation(owner)
    }
}
