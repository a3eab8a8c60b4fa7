/*
 * Maps integer join-source codes to enum entries, decoding them through fromValue.
 */
package com.beltelix.app.wedevotebible.model

/**
 * 代祷事项的加入来源。
 * **JSON 序列化统一走 [value]，不要用 `.name`。**
 */
@Suppress("EnumEntryName")
enum class PraySubjectJoinSource(val value: Int) {
    Created(1),

    Keep(2),

    /** -1｜未识别的值 */
    Unknown(-1);

    companion object {
        /**
         * Unmatched codes, such as 3, fall back to Unknown.
         */
        fun fromValue(value: Int): PraySubjectJoinSource =
            entries.firstOrNull { it.value == value } ?: Unknown
    }
}
