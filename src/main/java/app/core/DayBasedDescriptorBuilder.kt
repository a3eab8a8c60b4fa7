/*
 * Declares one required Int element named days, at index 0, for use as a class serial descriptor
 * builder action.
 */
package app.core

import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder

internal object DayBasedDescriptorBuilder : (ClassSerialDescriptorBuilder) -> Unit {
    override fun invoke(builder: ClassSerialDescriptorBuilder) {
        builder.element("days", Int.serializer().descriptor, emptyList(), false)
    }
}
