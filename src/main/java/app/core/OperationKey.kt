package app.core

/** An in-flight session operation, by its kind and user. */
data class OperationKey(val kind: String, val userId: String)
