/*
 * String constants for the language, displayOrder, status and syncKey field names, each equal to
 * the matching property name.
 */
package com.beltelix.app.wedevotebible.model

object DevotionalLanguageFields {
    const val LANGUAGE = "language"
    const val DISPLAY_ORDER = "displayOrder"
    const val STATUS = "status"
    const val SYNC_KEY = "syncKey"
}
