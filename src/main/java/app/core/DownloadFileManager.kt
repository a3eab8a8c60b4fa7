package app.core

import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/** Downloads a file to a temporary path and moves it in place when complete. */
class DownloadFileManager(
    private val fileSystem: BootstrapFileSystem,
    private val platformServices: PlatformServices,
    private val repository: () -> Any,
) {
    fun download(url: String, target: String, tempPath: String): Boolean = runCatching {
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
            check(response.isSuccessful) { "下载失败: ${response.code}" }
            File(tempPath).also { it.parentFile?.mkdirs() }.outputStream().use { out -> response.body!!.byteStream().copyTo(out) }
        }
        fileSystem.move(tempPath, target)
    }.getOrElse {
        fileSystem.delete(tempPath)
        false
    }
}
