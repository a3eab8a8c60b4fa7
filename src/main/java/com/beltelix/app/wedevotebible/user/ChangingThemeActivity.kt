/*
 * Shows a holding screen while the theme changes. After 100 ms it opens the home screen with a
 * fade, passing on the start position it received, and then finishes itself. Back presses are
 * ignored in the meantime.
 */
package com.beltelix.app.wedevotebible.user

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import com.ralterix.bible.R
import app.core.StatusBarUtil
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.ui.home.HomeMainActivity

class ChangingThemeActivity : RootActivity() {

    /**
     * The handler lambda returns true, so every message counts as handled, even those with another
     * what value.
     */
    private val mHandler: Handler = Handler { msg -> handleRedirectMessage(this, msg) }

    private val redirectWhat = 1

    private fun handleRedirectMessage(activity: ChangingThemeActivity, msg: Message): Boolean {
        if (msg.what == activity.redirectWhat) {
            activity.navigateToHome()
        }
        return true
    }

    private fun navigateToHome() {
        val intent = Intent(this, HomeMainActivity::class.java)
        // Forwards the caller's start position, or 0 when the extra is absent.
        intent.putExtra("appStartPosition", getIntent().getIntExtra("appStartPosition", 0))
        startActivity(intent)
        // Called straight after startActivity so the fade applies to this transition.
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.applyNeutralStatusBar(this)
        setContentView(R.layout.activity_changing_theme_layout)
        setSwipeBackEnabled(false)
        mHandler.sendEmptyMessageDelayed(redirectWhat, 100)
    }

    override fun onBackPressed() {
        // Back is ignored while the theme is being switched.
    }
}
