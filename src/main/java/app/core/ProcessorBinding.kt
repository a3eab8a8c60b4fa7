/*
 * Declares a runtime-retained annotation naming a KSerializer class, which defaults to KSerializer
 * itself.
 */
package app.core

import kotlinx.serialization.KSerializer
import kotlin.reflect.KClass

@MustBeDocumented
@Target(AnnotationTarget.CLASS, AnnotationTarget.TYPE)
@Retention(AnnotationRetention.RUNTIME)
public annotation class ProcessorBinding(public val with: KClass<out KSerializer<*>> = KSerializer::class)
