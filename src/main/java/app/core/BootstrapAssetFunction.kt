package app.core

/**
 * The receiver must be a BusinessSdk, or every invoke throws on the cast.
 */
class BootstrapAssetFunction(
    private val receiver: Any?,
) : Function2<String, String, Boolean> {
    override fun invoke(assetName: String, destinationFolder: String): Boolean =
        (receiver as BusinessSdk).extractBootstrapAsset(assetName, destinationFolder)
}
