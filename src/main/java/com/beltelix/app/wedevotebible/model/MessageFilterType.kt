/*
 * Tags for filtering messages, each carrying its lowercase string value.
 */
package com.beltelix.app.wedevotebible.model

/**
 * 消息过滤标签
 */
enum class MessageFilterType (val value: String) {
    Country("country"),

    LanguageApp("language.app");
}
