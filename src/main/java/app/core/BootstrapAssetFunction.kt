package app.core

/**
 * The receiver must be a BusinessSdk, or every invoke throws on the cast.
 */
class BootstrapAssetFunction(
    private val receiver: Any?,
) : Function2<String, String, Boolean> {
    override fun invoke(p1: String, p2: String): Boolean =
        (receiver as BusinessSdk).extractBootstrapAsset(p1, p2)
}
