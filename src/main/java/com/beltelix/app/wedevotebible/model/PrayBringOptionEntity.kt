/*
 * One selectable option with its text, scripture references and display order, grouped by an
 * integer code.
 */
package com.beltelix.app.wedevotebible.model

data class PrayBringOptionEntity(
    val optionId: String,
    val language: String,
    val optionGroup: Int,
    val optionName: String,
    val optionText: String,
    val scriptureRefs: List<String>,
    val displayOrder: Int
) {
    /**
     * Recomputed on each read, so it always follows optionGroup.
     */
    val optionGroupEnum: PrayBringOptionGroup get() = PrayBringOptionGroup.fromValue(optionGroup)
}
