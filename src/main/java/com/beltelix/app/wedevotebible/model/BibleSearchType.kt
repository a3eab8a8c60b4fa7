/*
 * Chooses how search keywords match the text: whole word or fuzzy.
 */
package com.beltelix.app.wedevotebible.model

enum class BibleSearchType {
    // 完整词
    Exact,

    // 模糊
    Fuzzy,
}
