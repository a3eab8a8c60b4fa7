/*
 * Describes a serializable inline class as a plugin-generated descriptor with exactly one element
 * that reports isInline, and compares descriptors by their structure rather than by identity.
 */
package app.core

/**
 * A [SerialDescriptor] for a serializable inline class.
 */
@Suppress("EqualsOrHashCode")
class InlineSerialDescriptor(
    name: String,
    generatedSerializer: GeneratedSerializer<*>,
) : PluginGeneratedSerialDescriptor(
    name,
    generatedSerializer,
    1
) {

    override val isInline: Boolean = true

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (other !is InlineSerialDescriptor) {
            return false
        }

        return serialName == other.serialName
                && other.isInline && typeParameters() contentEquals other.typeParameters()
                && elementsCount == other.elementsCount
                && (0 until elementsCount).all {
            // Elements are matched only by serial name and kind; their nested descriptors are not
            // compared.
            getElementDescriptor(it).serialName == other.getElementDescriptor(it).serialName
                    && getElementDescriptor(it).kind == other.getElementDescriptor(it).kind
        }

    }

    override fun hashCode(): Int {
        return super.hashCode() * 31
    }
}
