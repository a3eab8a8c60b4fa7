/*
 * Derives a slide's scripture references from its Scripture-type parts, keeping part order and
 * dropping blank entries.
 */
package com.beltelix.app.wedevotebible.model


data class PrayRoomSlideEntity(
    val movementName: String,
    val movementOrder: Int,
    val parts: List<PrayRoomPartEntity>
) {
    /**
     * Empty when there are no references; otherwise it is the same entry that
     * referenceScriptureRefs skips.
     */
    val themeScriptureRef: String
        get() = scriptureRefs.firstOrNull().orEmpty()

    val scriptureRefs: List<String>
        get() = parts
            .filter { it.sectionTypeEnum == PraySectionType.Scripture }
            .flatMap { it.refs }
            .filterNot { it.isBlank() }

    val referenceScriptureRefs: List<String>
        get() = scriptureRefs.drop(1)
}
