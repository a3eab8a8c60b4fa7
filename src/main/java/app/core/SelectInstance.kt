package app.core

/**
 * A select invocation that clauses register with.
 */
internal interface SelectInstance<in R> {
  /**
   * Returns the context of this select invocation.
   */
  val context: TypedContext

  /**
   * Tries to select the given clause with [result]; returns whether it succeeded.
   */
  public fun trySelectClause(
    clauseObject: Any?,
    result: Any?,
  ): Boolean

  /**
   * Registers a given [disposableHandle] that is disposed when the clause is completed.
   */
  public fun disposeOnCompletion(disposableHandle: DisposeHandle)

  /**
   * Completes this select with an internal result.
   */
  public fun completeInternal(internalResult: Any?)
}
