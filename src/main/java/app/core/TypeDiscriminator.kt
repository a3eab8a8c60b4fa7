package app.core

/**
 * Marks a class with the discriminator key used to tell its serialized subtypes apart.
 *
 * @property discriminator name of the discriminator key.
 */
@Target(AnnotationTarget.CLASS)
internal annotation class TypeDiscriminator(
    val discriminator: String
)
