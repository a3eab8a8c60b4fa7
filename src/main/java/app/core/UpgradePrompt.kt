package app.core

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import com.beltelix.app.wedevotebible.base.RootActivity

/**
 * The server asks for a newer app version: a dialog whose button opens [upgradeUrl]. A forced
 * upgrade cannot be dismissed.
 */
fun RootActivity.promptUpgrade(isForce: Boolean, upgradeUrl: String) {
    if (isFinishing) return
    val openUpgrade = { runCatching { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(upgradeUrl))) } }
    val builder = AlertDialog.Builder(this)
        .setMessage(LocalizedStrings.labelUpgrade())
        .setPositiveButton(LocalizedStrings.labelUpgrade()) { _, _ -> openUpgrade() }
        .setCancelable(!isForce)
    if (!isForce) builder.setNegativeButton(android.R.string.cancel, null)
    val dialog = builder.show()
    // A forced prompt stays open after the button opens the upgrade.
    if (isForce) dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener { openUpgrade() }
}
