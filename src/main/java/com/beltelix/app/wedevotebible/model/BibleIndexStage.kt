/*
 * Names the two stages, Exact and Fuzzy, that build progress reports report on.
 */
package com.beltelix.app.wedevotebible.model

enum class BibleIndexStage {
    Exact,
    Fuzzy
}
