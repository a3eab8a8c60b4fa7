package app.core

/**
 * Pairs a name with an argument definition, and title simply returns the name.
 */
class NamedArgument(
    val name: String,
    val argument: ArgumentDefinition,
) {
    val title: String
        get() = name
}
