package app.core

/**
 * bootstrap 数据库访问失败时抛出，[databasePath] 为出错的数据库路径.
 */
class BootstrapDatabaseException(val databasePath: String, cause: Throwable) :
    RuntimeException("bootstrap 数据库访问失败", cause)
