package app.core

/** A database access refused on purpose (its file is being recovered); callers rethrow it instead of treating it as corruption. */
class ExpectedFailure(message: String = "数据库正在恢复") : IllegalStateException(message)
