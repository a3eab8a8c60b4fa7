package app.core

internal fun Map<String, ArgumentInfo?>.findMissingArguments(isArgumentMissing: (String) -> Boolean): List<String> {
    // Only arguments that have no default value and are not optional are required
    val requiredArguments = filterValues { argument -> !argument!!.isDefaultValue() && !argument.isOptional() }
    // The callback runs only for required keys, in map iteration order.
    return requiredArguments.keys.filter { key -> isArgumentMissing(key) }
}
