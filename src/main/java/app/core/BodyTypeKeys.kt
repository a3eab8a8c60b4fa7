package app.core

/**
 * Attribute key holding the type of a body.
 */
internal val bodyTypeKey: PreferenceKey<TypeInfo3> = PreferenceKey("BodyTypeAttributeKey")
