/*
 * Reloads the CFT parameters, then decides under the shared lock whether to start CFT. A NONE
 * decision counts as started; STOP, or a start that returns false, calls onNotStarted.
 */
package app.core

suspend fun ForceStartOrStop(onNotStarted: (() -> Unit)?) {
    // 更新 CFT 参数
    val status = ServiceLocator.cftConfig().reloadCftStatus()
    AppInitializer.log("即将强制启动 CFT (不判断是否直连)，重新加载 CFT 参数的结果是：$status")
    val result = synchronized(AppInitializer.lock){
        // 检查请求是否失效
        if (AppInitializer.isRequestValid().not()) {
            // Null marks an expired request and is kept apart from false, so onNotStarted is
            // skipped.
            return@synchronized null
        }
        when (StartStopDecider.decide(AppInitializer.isRunning(), AppInitializer.isRequestValid())) {
            PlaybackAction.START -> AppInitializer.startCft()
            PlaybackAction.NONE -> true
            PlaybackAction.STOP -> false
        }
    }
    if (result == null) {
        AppInitializer.log("强制启动 CFT 的请求已失效，跳过启动")
    } else if (result.not()){
        onNotStarted?.invoke()
    }
}
