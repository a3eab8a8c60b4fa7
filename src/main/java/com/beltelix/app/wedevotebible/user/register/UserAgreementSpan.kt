/*
 * A clickable text span that opens the user agreement when tapped and draws its text underlined,
 * in the blue theme color looked up through the RegisterActivity it receives.
 */
package com.beltelix.app.wedevotebible.user.register

import android.app.Activity
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import app.core.ThemeUtils
import app.core.ToastUtils
import com.ralterix.bible.R

class UserAgreementSpan(
    private val activity: Activity,
    private val registerActivity: RegisterActivity
) : ClickableSpan() {
    override fun onClick(widget: View) {
        ToastUtils.openUserAgreement(activity)
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = true
        ds.color = ThemeUtils.getAttrColor(
            registerActivity,
            R.attr.theme_blue_06_color)
    }
}
