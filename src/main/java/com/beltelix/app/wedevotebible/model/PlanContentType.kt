/*
 * Kind of plan content, Bible or Article, serializable with kotlinx.serialization.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
enum class PlanContentType {
    Bible,
    Article
}
