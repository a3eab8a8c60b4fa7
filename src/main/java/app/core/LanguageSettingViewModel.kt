package app.core

import android.app.Activity
import androidx.lifecycle.ViewModel
import com.ralterix.lib.tools.singleton.SPSingleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The language settings: row 0 is the interface language (LanguageUtils), row 1 the content
 * language of plans and resources, which follows the interface language until one is chosen.
 * Changing the interface language resets the content language to follow it again.
 */
class LanguageSettingViewModel : ViewModel() {
    private val state = MutableStateFlow(current())

    fun languages(): StateFlow<List<String>> = state

    /** The label of row [i]. */
    fun getLanguageAt(i: Int): String =
        if (i == 0) LocalizedStrings.navigationViewTitleLanguage else LocalizedStrings.contentLanguage

    /** Stores [code] for row [i]; a new interface language is applied and the screen recreated in it. Pages open behind
     *  (the home audio tab) hear of the change through LanguageChangedEvent. */
    fun updateLanguage(activity: Activity, i: Int, code: String) {
        val prefs = SPSingleton.getDefault()
        if (i == 0) {
            LanguageUtils.applyLocale(activity, code, true)
            prefs.putBoolean(KEY_FOLLOWS, true)
            state.value = current()
            activity.recreate()
        } else {
            prefs.putString(KEY_CONTENT, code)
            prefs.putBoolean(KEY_FOLLOWS, false)
            state.value = current()
        }
        org.greenrobot.eventbus.EventBus.getDefault().post(LanguageChangedEvent())
    }

    companion object {
        const val KEY_CONTENT = "contentLanguage"
        const val KEY_FOLLOWS = "contentLanguageFollowsSystem"

        /** The content language: the chosen one, else the one that goes with the interface language. */
        @JvmStatic
        fun contentLanguage(): String {
            val prefs = SPSingleton.getDefault()
            val chosen = prefs.getString(KEY_CONTENT, "").orEmpty()
            return if (prefs.getBoolean(KEY_FOLLOWS, true) || chosen.isEmpty())
                LanguageUtils.contentLanguageFor(LanguageUtils.resolveLanguageCode()) else chosen
        }

        private fun current(): List<String> = listOf(LanguageUtils.resolveLanguageCode(), contentLanguage())
    }
}
