package app.core

/**
 * Creates a [JsonFormat] from a [JsonFormatBuilder] that starts from [from] and is then
 * changed by [builderAction].
 *
 * @return a new [JsonFormat] built from the builder's configuration and serializers module.
 */
inline fun buildConfig(from: JsonFormat = JsonFormat.Default, builderAction: JsonFormatBuilder.() -> Unit): JsonFormat {
    val builder = JsonFormatBuilder(from)
    builderAction.invoke(builder)
    // build() runs after builderAction, so every change made in the action is included, and the
    // module comes from the same builder.
    val conf = builder.build()
    return JsonFormatImpl(conf, builder.serializersModule)
}
