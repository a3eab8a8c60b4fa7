/*
 * Provides a stateless edit command that clears all text from an editing buffer with one replace.
 */
package app.core

import androidx.compose.ui.text.input.EditCommand
import androidx.compose.ui.text.input.EditingBuffer

/**
 * 清空编辑缓冲区全部文本的编辑命令
 */
class DeleteAllCommand : EditCommand {
    override fun applyTo(buffer: EditingBuffer) {
        // 删除所有缓冲数据
        buffer.replace(0, buffer.length, "")
    }

    /**
     * All instances are equal and share one class-based hash, since the command holds no state.
     */
    override fun equals(other: Any?): Boolean = other is DeleteAllCommand

    override fun hashCode(): Int = DeleteAllCommand::class.hashCode()

    override fun toString(): String = "DeleteAllCommand()"
}
