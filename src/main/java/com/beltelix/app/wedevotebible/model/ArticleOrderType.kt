/*
 * Declares a two-value sort direction, ascending or descending.
 */
package com.beltelix.app.wedevotebible.model

/**
 * Kotlin gives Asc ordinal 0 and Desc ordinal 1, by declaration order.
 */
enum class ArticleOrderType { Asc, Desc }
