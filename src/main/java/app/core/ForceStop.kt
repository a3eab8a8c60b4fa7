/*
 * Stops CFT under the shared lock, but only while the current request is still valid.
 */
package app.core

fun ForceStop() {
    synchronized(AppInitializer.lock) {
        if (AppInitializer.isRequestValid()) {
            AppInitializer.log("强制关闭 CFT")
            AppInitializer.stopCft()
        } else {
            AppInitializer.log("强制关闭 CFT 的请求已失效，跳过停止")
        }
    }
}
