/*
 * Shows a static backup help screen: after the layout is inflated, the title bar, heading and body
 * text are filled from SystemText strings, and the help image is chosen from the current app
 * language code.
 */
package com.beltelix.app.wedevotebible.user.download.backup

import app.core.SystemFunction
import app.core.SystemText
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.tools.widget.layout.CommTopTitleLayout

class BackupHelpActivity : RootActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set first, because every findViewById call below depends on it and
        // would return null otherwise.
        setContentView(R.layout.activity_backup_help_layout)

        val titleLayout = findViewById<CommTopTitleLayout>(R.id.backup_resource_title_layout)
        titleLayout.setTitle(SystemText.titleText())
        findViewById<TextView>(R.id.backup_resource_title_TextView).text = SystemText.backupTips()
        findViewById<TextView>(R.id.backup_resource_content_TextView).text = SystemText.backupTipsContent()
        val helpImage = findViewById<ImageView>(R.id.backup_resource_help_ImageView)

        // Pick the help image matching the app language
        val languageCode = SystemFunction.languageCode()
        // Matching is exact, so only "zh-Hans" and "zh-Hant" get Chinese images; any other code,
        // such as a bare "zh", falls through to the English image.
        when {
            languageCode == "zh-Hans" -> {
                helpImage.setImageResource(R.drawable.backup_help)
            }
            languageCode == "zh-Hant" -> {
                helpImage.setImageResource(R.drawable.backup_help_t)
            }
            else -> {
                helpImage.setImageResource(R.drawable.backup_help_en)
            }
        }

    }
}
