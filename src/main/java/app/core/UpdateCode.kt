/*
 * Restarts CFT under the shared lock when a QR code is used or switched, stopping it first if it
 * is running.
 */
package app.core

fun UpdateCode() {
    synchronized(AppInitializer.lock){
        if (AppInitializer.isRunning()) {
            AppInitializer.log("使用二维码或切换二维码。CFT 已启动，先停止 CFT")
            AppInitializer.stopCft()
        }
        AppInitializer.log("使用二维码或切换二维码。启动 CFT")
        AppInitializer.startCft()
    }
}
