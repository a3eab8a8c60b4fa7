package com.beltelix.app.wedevotebible.model

/**
 * 下载备份类型分组：
 * 0 简体圣经、1 繁体圣经、2 英文圣经、3 圣经注释、4 简体辞典、5 繁体辞典。
 */
enum class DownloadBackupType {
    /**
     * Ordinal order follows the 0 to 5 numbering in the doc comment, so reordering entries changes
     * those numbers.
     */
    SimplifiedChineseBible,
    TraditionalChineseBible,
    EnglishBible,
    Commentaries,
    SimplifiedChineseDictionary,
    TraditionalChineseDictionary
}
