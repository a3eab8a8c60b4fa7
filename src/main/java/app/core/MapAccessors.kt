/*
 * Reads ints and strings from a PropertyMap or PropertyValue. It yields 0 or "" when the entry is
 * missing, is not a ModeValue, or does not convert. The get* functions just delegate to the read*
 * ones.
 */
package app.core

internal fun PropertyMap.getIntValue(key: String): Int = readIntValue(key)
internal fun PropertyValue.getAsInt(): Int = readAsInt()
internal fun PropertyMap.getStringValue(key: String): String = readStringValue(key)

internal fun PropertyMap.readIntValue(key: String): Int {
    val value = get(key) as? ModeValue ?: return 0
    return ModeValueParser.toInt(value) ?: 0
}

internal fun PropertyValue.readAsInt(): Int {
    val value = this as? ModeValue ?: return 0
    return ModeValueParser.toInt(value) ?: 0
}

internal fun PropertyMap.readStringValue(key: String): String {
    val value = get(key) as? ModeValue ?: return ""
    return value.label ?: ""
}
