/*
 * Serializable response wrapper whose nullable, reassignable list holds group info entries.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class GroupComplexInfoResponse(
    var infos: List<GroupComplexInfo>?
)
