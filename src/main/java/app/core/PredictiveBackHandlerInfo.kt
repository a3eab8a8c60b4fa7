/*
 * Data class pairing an owner with a composite key as a HandlerInfo.
 */
package app.core

internal data class PredictiveBackHandlerInfo(
   val owner: Any,
   val compositeKey: Long,
) : HandlerInfo()
