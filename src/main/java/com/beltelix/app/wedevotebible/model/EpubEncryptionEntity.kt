/*
 * Pairs a file id with its encryption value; both fields can be omitted at construction.
 */
package com.beltelix.app.wedevotebible.model

data class EpubEncryptionEntity(
    val fileId: String = "",
    val encryption: String = "",
)
