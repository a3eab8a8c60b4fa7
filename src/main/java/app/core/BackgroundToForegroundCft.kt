/*
 * Runs when the app returns to the foreground. If a direct connection works, it records that and
 * stops. Otherwise, only when DateUtil reports a new day for this key, it reloads the CFT
 * parameters and restarts CFT if they changed.
 */
package app.core

suspend fun BackgroundToForegroundCft() {
    // 根据是否能直连，决定是否重新启动 CFT
    // 能直连时，设置好是否能直连后，直接退出
    if (AppInitializer.canConnectDirectly()) {
        AppInitializer.log("App 从后台切到前台时。可以直连")
        AppInitializer.setDirectConnectable(true)
        return
    }

    // 不是当天的首次尝试重新加载 CFT 参数，直接退出
    if (DateUtil.isNewDaySince("lastCFTConfigReloadingTime").not()) {
        AppInitializer.log("App 从后台切到前台时。不能直连。不是当天的首次尝试重新加载 CFT 参数，不做后续的操作")
        return
    }

    // 重新加载 CFT
    AppInitializer.log("App 从后台切到前台时。不能直连。是当天的首次尝试重新加载 CFT 参数，重新加载 CFT 参数")
    val status = ServiceLocator.cftConfig().reloadCftStatus()

    // 更新成功，重新启动 CFT
    if (status.isUpdated()) {
        AppInitializer.log("App 从后台切到前台时。不能直连。CFT 参数更新成功。重新启动 CFT")
        // Holding AppInitializer.lock keeps this stop-then-start from interleaving with the other
        // entry points that take the same lock.
        synchronized(AppInitializer.lock) {
            if (AppInitializer.isRunning()) {
                AppInitializer.stopCft()
            }
            AppInitializer.startCft()
        }

    } else {
        AppInitializer.logError("App 从后台切到前台时。不能直连。重新加载 CFT 参数的结果是：$status", true)
        AppInitializer.setDirectConnectable(false)
    }
}
