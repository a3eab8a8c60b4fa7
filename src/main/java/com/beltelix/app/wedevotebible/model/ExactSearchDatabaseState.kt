package com.beltelix.app.wedevotebible.model

/** 精确检索数据库当前状态。 */
enum class ExactSearchDatabaseState {
    /** 无需精确检索数据库。 */
    NotRequired,

    /** 数据库文件不存在。 */
    Missing,

    /** 数据库无效。 */
    Invalid,

    /** 正在构建。 */
    Building,

    /** 数据库可用。 */
    Ready,

    /** 构建失败。 */
    Failed
}
