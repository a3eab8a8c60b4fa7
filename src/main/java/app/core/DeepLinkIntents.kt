package app.core

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * The launch intents LoadingActivity hands a deep link to. A start that carries a link (a VIEW
 * intent's data, or a shared stream) gets an intent for the next screen that carries it on
 * ("url", "shareText", and the original extras); a plain start gets null and LoadingActivity
 * builds its own intent.
 */
class DeepLinkIntents private constructor() {

    /** The main screen, carrying the link of [incoming]; null when it carries none. */
    fun forHome(context: Context, incoming: Intent?): Intent? = build(context, HOME_ACTIVITY, incoming)

    /** The language onboarding, carrying the link on so it opens once a language is picked. */
    fun forOnboarding(context: Context, incoming: Intent?): Intent? = build(context, ONBOARDING_ACTIVITY, incoming)

    private fun build(context: Context, className: String, incoming: Intent?): Intent? {
        if (incoming == null) return null
        val link = incoming.data?.toString()
        @Suppress("DEPRECATION")
        val shared: Uri? = if (incoming.action == Intent.ACTION_SEND) incoming.getParcelableExtra(Intent.EXTRA_STREAM) else null
        if (link.isNullOrEmpty() && shared == null) return null
        return Intent().setClassName(context, className).apply {
            incoming.extras?.let { putExtras(it) }
            if (!link.isNullOrEmpty()) {
                putExtra("url", link)
                data = incoming.data
            }
            shared?.let { putExtra("shareText", it) }
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
    }

    companion object {
        private const val HOME_ACTIVITY = "com.beltelix.app.wedevotebible.ui.home.HomeMainActivity"
        private const val ONBOARDING_ACTIVITY = "com.beltelix.app.wedevotebible.user.settings.LanguageOnboardingActivity"

        @JvmStatic
        val instance: DeepLinkIntents by lazy { DeepLinkIntents() }
    }
}
