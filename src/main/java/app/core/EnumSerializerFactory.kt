package app.core

import kotlinx.serialization.KSerializer

/**
 * Creates a serializer for an enum type with the given name and entries.
 *
 * @param serialName The serial name for the enum type
 * @param values The enum entries
 * @param names Array of names for each enum entry; an entry without one uses its own name
 * @param entryAnnotations Array of annotations for each enum entry
 * @param classAnnotations Array of annotations for the enum class itself
 * @return A KSerializer for the enum type
 */
internal fun <T : Enum<T>> createEnumSerializer(
    serialName: String,
    values: Array<T>,
    names: Array<String?>,
    entryAnnotations: Array<Array<Annotation>?>,
    classAnnotations: Array<Annotation>?,
): KSerializer<T> {
    // The descriptor is sized to hold exactly one element per enum entry.
    val descriptor = EnumTypeDescriptor(serialName, values.size)

    // Class annotations are added before any element is registered.
    classAnnotations?.let { annotations ->
        annotations.forEach(descriptor::addClassAnnotation)
    }

    // Elements are added in the order of values, so index i of names and entryAnnotations belongs
    // to values[i]. Arrays shorter than values are tolerated: getOrNull falls back to the entry's
    // own name or to no annotations.
    values.forEachIndexed { index, enum ->
        descriptor.addElement(names.getOrNull(index) ?: enum.name)
        entryAnnotations.getOrNull(index)?.let { annotations ->
            annotations.forEach(descriptor::addElementAnnotation)
        }
    }

    return EnumTypeSerializer(serialName, values, descriptor)
}

/**
 * Creates a simple enum serializer without annotations.
 *
 * @param serialName The serial name for the enum type
 * @param values The enum entries
 * @return A KSerializer for the enum type
 */
internal fun <T : Enum<T>> createSimpleEnumSerializer(
    serialName: String,
    values: Array<T>,
): KSerializer<T> {
    // No names or annotations apply here, so no descriptor is passed.
    return EnumTypeSerializer(serialName, values)
}
