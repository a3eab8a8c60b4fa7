package app.core

/**
 * 计划统计类
 */
data class PlanStatisticEntity(
    val planInstanceId: String = "",
    /**
     * 计划Id
     */
    val planId: String = "",
    /**
     * 计划名称
     */
    val planName: String = "",

    /**
     * 计划天数
     */
    val planDays: Int = 0,

    /**
     * 封面地址
     */
    val picUrl: String = "",

    /**
     * 封面Id
     */
    val fileId: String = "",

    val groupId: String = "",

    /**
     * 开始时间
     */
    val startTime: Long = 0L,
    /**
     * 结束时间
     */
    val endTime: Long = 0L,

    /**
     * 完成天数
     */
    val days: Int = 0,
)
