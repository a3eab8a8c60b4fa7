/*
 * One prayer room section with its references, questions and text.
 */
package com.beltelix.app.wedevotebible.model

data class PrayRoomPartEntity(
    val sectionType: Int,
    val refs: List<String>,
    val questions: List<String>,
    val text: String,
) {
    /**
     * Recomputed from sectionType on every read, since it has no backing field.
     */
    val sectionTypeEnum: PraySectionType get() = PraySectionType.fromValue(sectionType)
}
