package app.core

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import com.ralterix.lib.base.BaseViewHolder
import com.beltelix.app.wedevotebible.ui.home.HomeMainActivity

/** The home widget list's container keys and the holder each one shows with (a key with no holder here shows nothing). */
object WidgetParamParser {
    private val HOLDER_KEYS = listOf("dailySentence", "adContainer", "bannerContainer", "dictionaryContainer", "devotionalContainer")

    @JvmStatic
    val instance: WidgetParamParser get() = this

    fun getViewType(containerKey: String?): Int = HOLDER_KEYS.indexOf(containerKey) + 1

    /** The older pages (the dictionary list) show an ad container as one or two pictures, home as a picture or a row. */
    fun createViewHolder(parent: ViewGroup, viewType: Int, oldVersion: Boolean): BaseViewHolder = when (viewType) {
        1 -> DailySentenceViewHolder(parent)
        2 -> if (oldVersion) NewAdsWidgetHolder(parent) else AdWidgetViewHolder(parent)
        3 -> AdsWidgetViewHolder(parent)
        4 -> DictionaryWidgetHolder(parent)
        5 -> DailyBreadCollectionViewHolder(parent)
        else -> object : BaseViewHolder(View(parent.context)) {}
    }

    /** A widget's parameters: the JSON object the server sends, or lines of key=value. */
    fun parseParams(params: String): Map<String, String> = StringListConverter.convert(params).ifEmpty {
        params.lines().map { it.split("=", limit = 2) }.filter { it.size == 2 }.associate { it[0] to it[1] }
    }

    /** What a widget's parameter "url" opens: an http address in the browser, an app link on home (which hands it on); none without a url. */
    fun createIntent(context: Context, viewId: String, param: String): Intent? {
        val url = parseParams(param)["url"] ?: return null
        return if (url.startsWith("http")) Intent(Intent.ACTION_VIEW, Uri.parse(url)) else Intent(context, HomeMainActivity::class.java).putExtra("url", url)
    }

    fun buildIntent(context: Context, containerKey: String, param: String): Intent? = createIntent(context, containerKey, param)

    fun buildJumpIntent(context: Context, viewId: String, param: String): Intent? = createIntent(context, viewId, param)
}

/** The choices a widget's tap makes from its parameters. */
object WidgetActionRouter {
    fun isSupportedAction(action: String?): Boolean = action == Intent.ACTION_VIEW

    fun isDoubleLayout(count: Int): Boolean = count >= 2

    fun shouldRequireLogin(needLogin: String?, loggedIn: Boolean): Boolean = needLogin == "1" && !loggedIn

    /** Whether the link may open: an app link, or an http address (one for the browser only when it asks for it). */
    fun shouldOpenInBrowser(url: String, openWithBrowser: Boolean): Boolean =
        DeepLinkHandler.getLinkPrefixLength(url) >= 0 || url.startsWith("http") || !openWithBrowser && url.isNotEmpty()

    fun hasToken(token: String?): Boolean = !token.isNullOrEmpty()

    /** The value after [key] (e.g. "resourceId=") on one of [param]'s lines. */
    fun extractParam(param: String?, key: String): String? = param?.lines()?.firstOrNull { it.startsWith(key) }?.substring(key.length)
}
