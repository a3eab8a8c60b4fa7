/*
 * Three outcomes of an exact-search database build: not needed, success with a path and row count,
 * or failure.
 */
package com.beltelix.app.wedevotebible.model

sealed class ExactSearchBuildResult {

    /** 无需构建精确检索数据库。 */
    data object NotRequired : ExactSearchBuildResult()

    /** 已生成 [databasePath]，包含 [rowCount] 条记录。 */
    data class Success(
        val databasePath: String,
        val rowCount: Int
    ) : ExactSearchBuildResult()

    /**
     * On failure, the database path is kept alongside the message.
     */
    data class Failure(
        val databasePath: String,
        val message: String
    ) : ExactSearchBuildResult()
}
