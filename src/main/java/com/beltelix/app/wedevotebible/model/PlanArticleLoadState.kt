/*
 * Four states of loading a plan article, from ready to failed.
 */
package com.beltelix.app.wedevotebible.model

enum class PlanArticleLoadState {
    Ready,
    Loading,
    NeedDownload,
    Failed
}
