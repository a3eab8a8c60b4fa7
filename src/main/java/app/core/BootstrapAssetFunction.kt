package app.core

/**
 * The receiver must be a BootstrapAssets, or every invoke throws on the cast.
 */
class BootstrapAssetFunction(
    private val receiver: Any?,
) : Function2<String, String, Boolean> {
    override fun invoke(p1: String, p2: String): Boolean =
        (receiver as BootstrapAssets).extractBundledBootstrapAsset(p1, p2)
}
