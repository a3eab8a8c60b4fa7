package app.core

import com.beltelix.app.wedevotebible.constants.SystemParameterType

object CharacterLimits {
    private val networkService get() = ServiceLocator.networkService

    /**
     * Each count is read from the setting keyed by the type. PositiveIntParser decides what a
     * missing or bad value becomes.
     */
    fun countFor(type: CountType): Int = parsePositiveInt(type, networkService[type.settingKey()])

    fun prayerCount(): Int = countFor(CountType.Prayer)
    fun reflectionCount(): Int = countFor(CountType.Reflection)
    fun commentCount(): Int = countFor(CountType.Comment)
    fun announcementCount(): Int = countFor(CountType.Announcement)
    val editorLimit: Int get() = prayerCount()
    val wordLimit: Int get() = commentCount()

    // Falls back to 100 when the setting is missing, not a number or not positive.
    val albumEpisodeMaxCount: Long get() = networkService[SystemParameterType.AlbumEpisodeMaxCount].toLongOrNull()?.takeIf { it > 0L } ?: 100L

    val paymentMethods: List<String> get() = DonationUtils.parseEmails(networkService[SystemParameterType.PaymentMethods])

    /** The payment method types the international donation's payment sheet offers: the PaymentMethods setting. */
    fun intlPaymentMethodTypes(): List<String> = paymentMethods

    val isResourceSearchEnabled: Boolean get() = networkService[SystemParameterType.EnableResourceSearch] == "1"

    val isMobileCloudflareVerificationEnabled: Boolean get() = networkService[SystemParameterType.EnableMobileCloudflareVerification] == "1"

    /**
     * This is on only when the setting is exactly "1" and the build is the pelnetec flavor. Any
     * other value counts as off.
     */
    val isCftQrCodeEnabled: Boolean get() = networkService[SystemParameterType.EnableCftQrCodeConfig] == "1" && AppUtils.isPelnetecFlavor()

    /**
     * The night stylesheet is used whenever light mode is off.
     */
    val cssCmsArticle: String get() = networkService[if (ThemeUtils.isLightMode) SystemParameterType.CssCmsArticle else SystemParameterType.CssCmsArticleNight]
}
