package com.beltelix.app.wedevotebible.model

/**
 * None is only the initial default value, set before any real status is known.
 */
enum class StartedPlanStatus {
    None,//初始值
    WaitingRunning,//待开始
    Running,//进行中
    Cancel,//取消
    Finished//完成
}
