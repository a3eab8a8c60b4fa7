/*
 * The two orderings a Bible search can use: Rank or Book.
 */
package com.beltelix.app.wedevotebible.model

enum class BibleSearchOrder {
    Rank,
    Book,
}
