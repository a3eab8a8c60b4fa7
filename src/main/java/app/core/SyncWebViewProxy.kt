/*
 * Polls every 500 ms for up to 15 s until the CFT client connects, then syncs the WebView proxy
 * once. It returns early if CFT stops running.
 */
package app.core

import kotlinx.coroutines.delay
import cft.fox.Client

suspend fun SyncWebViewProxy(){
    val timeoutMillis = 15_000L
    val intervalMillis = 500L
    var elapsedMillis = 0L

    while (elapsedMillis < timeoutMillis) {
        if (AppInitializer.isRunning().not()) {
            return
        }

        if (Client.isConnected()) {
            AppInitializer.log("CFT 隧道已连通，同步 WebView 代理")
            WebViewUtils.syncProxy()
            return
        }

        delay(intervalMillis)
        // Only the delay time is counted, so 30 polls use up the 15 s budget, plus whatever time
        // the checks take.
        elapsedMillis += intervalMillis
    }

    AppInitializer.logError("等待 CFT 隧道连通超时，WebView 代理留待页面打开时再同步", true)
}
