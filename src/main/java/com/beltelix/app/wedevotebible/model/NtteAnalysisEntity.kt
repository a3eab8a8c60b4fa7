/*
 * Holds one word's analysis as plain strings. Every field defaults to an empty string, so the
 * no-argument constructor builds an all-empty entry.
 */
package com.beltelix.app.wedevotebible.model

data class NtteAnalysisEntity(
    val word: String = "",          // 字词
    val paronym: String = "",       // 同义词
    val conception: String = "",    // 释义
    val greek: String = "",         // 希腊符号
    val jewish: String = "",        // 犹太人观念
    val nt: String = "",            // 新約中的意义
    val ot: String = "",            // 旧约中的意义
    val nearEast: String = "",      // 在犹太人之外的一般近东
    val writings: String = "",      // 其他犹太人著作
    val reference: String = ""
)
