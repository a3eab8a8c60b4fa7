package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The fixed SerialName keeps the serialized type name across class renames. Empty defaults let
 * decoding accept absent fields.
 */
@Serializable
@SerialName("com.beltelix.app.wedevotebible.bl.impl.SavedLoginCipherInfo")
/**
 * Account and cipher info of a saved login.
 */
data class SavedLoginCipherInfo(
    val account: String = "",
    val cipherInfo: String = "",
)
