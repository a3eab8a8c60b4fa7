package app.core

/**
 * Returns the set of names computed for this descriptor.
 */
internal fun SerialDescriptor.toStringSet(): Set<String> =
    DescriptorSets.collectNames(this)
