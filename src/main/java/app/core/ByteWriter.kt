package app.core
import kotlinx.io.Buffer

/**
 * 由输出端管理缓冲区的写入接口：写入方直接写入实现者暴露的 [buffer]，
 * 并调用 [onWritten] 报告已经写入的字节数
 */
internal interface ByteWriter {
    /**
     * 供写入的缓冲区
     */
    val buffer: Buffer

    /**
     * 已经写入到 [buffer] 中的字节数
     */
    fun onWritten(written: Int)
}
