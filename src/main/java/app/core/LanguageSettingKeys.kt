/*
 * Builds a string key per list index, e.g. 3 gives languageSetting.item_3.
 */
package app.core

internal object LanguageSettingKeys {
    fun itemKey(index: Int): String = "languageSetting.item_$index"
}
