/*
 * Adds one Long element named nanoseconds to a class descriptor; TimeBasedSerializer reads and
 * writes it as index 0.
 */
package app.core

import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.element

internal object TimeBasedDescriptorBuilder {
    fun ClassSerialDescriptorBuilder.addNanosecondsElement() {
        element<Long>(elementName = "nanoseconds")
    }
}
