package com.beltelix.app.wedevotebible.user.settings

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import app.core.LanguageUtils
import app.core.LocalizedStrings
import app.core.Strings
import com.ralterix.bible.R
import com.ralterix.lib.tools.singleton.SPSingleton
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.ui.home.HomeMainActivity

/**
 * First-run language choice. LoadingActivity opens it while "languageOnboardingState" is not 2;
 * confirming a language stores and applies it (LanguageUtils), sets the state to 2 so later
 * starts go straight home, and opens HomeMainActivity with the link extras this screen was given
 * ("url", "shareText" and the rest), so a link that started the app still opens its screen.
 */
class LanguageOnboardingActivity : RootActivity() {

    private lateinit var listView: ListView
    private lateinit var codes: List<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (launchLoading()) return
        setContentView(R.layout.activity_language_onboarding_layout)
        setSwipeGestureEnabled(false)

        findViewById<TextView>(R.id.language_onboarding_title_TextView).text = LocalizedStrings.navigationViewTitleLanguage
        // The device's language (or one chosen before) comes first and is preselected.
        codes = LanguageUtils.getSortedLanguageCodes()
        listView = findViewById(R.id.language_onboarding_ListView)
        listView.choiceMode = ListView.CHOICE_MODE_SINGLE
        listView.adapter = ArrayAdapter(
            this, android.R.layout.simple_list_item_single_choice, codes.map { LanguageUtils.getNativeLanguageName(it) }
        )
        listView.setItemChecked(0, true)

        findViewById<Button>(R.id.language_onboarding_confirm_Button).apply {
            text = Strings.buttonTitleConfirm
            setOnClickListener { confirmLanguage() }
        }
    }

    private fun confirmLanguage() {
        val position = listView.checkedItemPosition.takeIf { it in codes.indices } ?: 0
        LanguageUtils.applyLocale(this, codes[position], true)
        SPSingleton.getInstance().putInt(KEY_STATE, STATE_DONE)
        val home = Intent(this, HomeMainActivity::class.java)
        intent?.extras?.let { home.putExtras(it) }
        intent?.data?.let { home.data = it }
        startActivity(home)
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out)
        finish()
    }

    override fun dispatchBackPressed() {
        // Leaving without a choice keeps the state, so the next start asks again.
        finish()
    }

    companion object {
        const val KEY_STATE = "languageOnboardingState"
        const val STATE_DONE = 2
    }
}
