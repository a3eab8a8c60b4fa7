/*
 * Separates manually started downloads from automatic ones; exactly two values.
 */
package com.beltelix.app.wedevotebible.model

enum class DownloadTableType {
    Manual,    // 手动下载
    Automatic, // 自动下载
}
