/*
 * On a network change, rechecks direct connectivity and stores the result, without starting or
 * stopping CFT.
 */
package app.core

suspend fun NetworkChangedCft() {
    // 判断网络变化后能否直连，决定是否直连
    if (AppInitializer.canConnectDirectly()) {
        AppInitializer.log("App 网络变化（有新的网络成为当前使用的网络）时。可以直连")
        AppInitializer.setDirectConnectable(true)
    } else {
        AppInitializer.log("App 网络变化（有新的网络成为当前使用的网络）时。不能直连")
        AppInitializer.setDirectConnectable(false)
    }
}
