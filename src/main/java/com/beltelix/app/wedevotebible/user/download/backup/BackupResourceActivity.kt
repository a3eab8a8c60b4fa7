package com.beltelix.app.wedevotebible.user.download.backup

import android.os.Bundle
import android.widget.TextView
import app.core.LocalizedStrings
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity

/**
 * Local backup of resources, opened from the home bar's download entry (Pelnetec builds only):
 * the title over the list of fixed backup groups (backup_resource_RecyclerView, filled by
 * DownloadBackupAdapter).
 */
class BackupResourceActivity : RootActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (launchLoading()) return
        setContentView(R.layout.activity_backup_resource_layout)
        findViewById<TextView>(R.id.backup_resource_list_title_TextView).text = LocalizedStrings.labelBackupLocal
    }
}
