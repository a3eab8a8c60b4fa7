/*
 * Key-name constants whose values equal the property names of DevotionalCategoryEntity.
 */
package com.beltelix.app.wedevotebible.model

object DevotionalCategoryFields {
    const val CATEGORY_ID = "categoryId"
    const val SYNC_KEY = "syncKey"
    const val STATUS = "status"
    const val LANGUAGE = "language"
    const val DISPLAY_ORDER = "displayOrder"
}
