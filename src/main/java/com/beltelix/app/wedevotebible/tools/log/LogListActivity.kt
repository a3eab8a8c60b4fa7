/*
 * Shows the stored log files as a Compose list inside a classic XML layout. A header entry wipes
 * all logs, and each row opens a single log in LogRecordActivity. onCreate inflates the layout,
 * binds the title bar and ComposeView, installs the Compose content and then asks LogListViewModel
 * to load the files. The list redraws whenever the view model's logs LiveData changes. Clearing
 * and loading both go through the view model, so the activity keeps no log data of its own.
 */
package com.beltelix.app.wedevotebible.tools.log

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.core.ColorResolver
import app.core.commonHorizontalDivider
import app.core.setAppiumContent
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.tools.log.AppLogger.LogFile
import com.beltelix.app.wedevotebible.tools.widget.layout.CommTopTitleLayout

class LogListActivity : RootActivity() {

    /**
     * Both views are lateinit and assigned in bindViews, so reading them before onCreate reaches
     * that call throws.
     */
    lateinit var titleLayout: CommTopTitleLayout
    lateinit var contentView: ComposeView

    val viewModel: LogListViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When launchLoading() returns true, the rest of setup is skipped, and no layout, views or
        // logs are loaded on this pass.
        if (launchLoading()) return

        setContentView(R.layout.activity_log_record_layout)
        // Order matters here: bindViews can only find the views after the layout is set, and
        // initUI needs contentView to be bound first.
        bindViews()
        initUI()
        viewModel.loadLogs()
    }

    @Composable
    fun LogListContent(modifier: Modifier = Modifier) {
        // The list starts empty until the LiveData emits, so the first frame shows only the header
        // and divider.
        val logs by viewModel.logs.observeAsState(initial = ArrayList<LogFile>())
        Column(modifier = modifier.fillMaxWidth()) {
            // Tapping this header calls clearLogs, which empties both the storage and the shown
            // list; a null indication means the tap shows no ripple.
            Text(
                text = "  清除全部",
                modifier = Modifier
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) { viewModel.clearLogs() }
                    .background(ColorResolver.resolve(R.attr.theme_neutral_10_color))
                    .height(40.dp)
                    .fillMaxWidth(),
                color = ColorResolver.resolve(R.attr.theme_red_06_color),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 40.sp,
            )
            commonHorizontalDivider()
            LazyColumn(
                contentPadding = PaddingValues(bottom = 16.dp),
                modifier = modifier.fillMaxWidth()
            ) {
                if (logs.isNotEmpty()) {
                    // Rows are addressed by position, and the click handler reads logs[index] from
                    // the list of the latest composition.
                    items(logs.size) { index ->
                        val item = logs[index]
                        Column(
                            modifier = modifier
                                .fillMaxWidth()
                                .background(ColorResolver.resolve(R.attr.theme_neutral_10_color))
                        ) {
                            Text(
                                text = if (item.isCurrent) "${item.name} (当前 Log)" else item.name,
                                modifier = Modifier
                                    .clickable(
                                        interactionSource = remember { MutableInteractionSource() },
                                        indication = null
                                    ) { openLogRecord(logs[index].fileId) }
                                    .padding(10.dp)
                                    .fillMaxWidth(),
                                color = ColorResolver.resolve(R.attr.theme_neutral_02_color),
                                fontSize = 14.sp,
                                lineHeight = 18.sp,
                                textAlign = TextAlign.Start
                            )
                            commonHorizontalDivider()
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing for an empty fileId; otherwise it passes the id to LogRecordActivity under the
     * fileId extra.
     */
    fun openLogRecord(fileId: String) {
        if (fileId.isNotEmpty()) {
            val intent = Intent()
            intent.setClass(this, LogRecordActivity::class.java)
            intent.putExtra("fileId", fileId)
            startActivity(intent)
        }
    }

    fun bindViews() {
        titleLayout = findViewById(R.id.log_record_title_layout)
        contentView = findViewById(R.id.log_record_composeView)
    }

    private fun initUI() {
        // The fillMaxSize modifier given here is also reused by the LazyColumn and by each row's
        // Column.
        contentView.setAppiumContent {
            LogListContent(modifier = Modifier.fillMaxSize())
        }
    }
}
