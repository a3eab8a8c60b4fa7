/*
 * Pure functions that convert system-sync network responses (dictionary entries, parameters and
 * localized strings) into the matching sync entities, one response to one entity.
 */
package app.core

import com.beltelix.app.wedevotebible.model.SystemDictionarySyncEntity
import com.beltelix.app.wedevotebible.model.SystemParameterSyncEntity
import com.beltelix.app.wedevotebible.model.SystemStringSyncEntity
import com.beltelix.app.wedevotebible.network.model.ResponseSystemDictionary
import com.beltelix.app.wedevotebible.network.model.ResponseSystemParameter
import com.beltelix.app.wedevotebible.network.model.ResponseSystemString

/**
 * Renames dictTypeKey, entryKey and entryName to type, key and value; displayOrder and status go
 * through toInt().
 */
fun dictionaryToEntity(dictionary: ResponseSystemDictionary) = SystemDictionarySyncEntity(
    type = dictionary.dictTypeKey,
    key = dictionary.entryKey,
    value = dictionary.entryName,
    displayOrder = dictionary.displayOrder.toInt(),
    lastUpdateTime = dictionary.lastUpdateTime,
    status = dictionary.status.toInt(),
)

/**
 * Copies name, value and timestamp unchanged, with no validation.
 */
fun parameterToEntity(parameter: ResponseSystemParameter) = SystemParameterSyncEntity(
    name = parameter.parameterName,
    value = parameter.parameterValue,
    lastUpdateTime = parameter.lastUpdateTime,
)

/**
 * Copies all four fields, renaming stringKey and stringValue to key and value.
 */
fun stringToEntity(string: ResponseSystemString) = SystemStringSyncEntity(
    key = string.stringKey,
    value = string.stringValue,
    language = string.language,
    syncKey = string.syncKey,
)
