/*
 * Shows one log file as a list that can be searched and filtered, and shares that file through a
 * FileProvider. onCreate stops early when launchLoading() returns true. Otherwise it inflates the
 * XML layout, binds the views, attaches the Compose list, selects the log named by the "fileId"
 * extra in AppLogger and sets the filter to "All". The Compose tree collects three
 * LogSearchViewModel flows (entries, filter, keyword) and recomposes when any of them emits. The
 * search box, history dialog and filter dialog all write back through the view model. Tapping an
 * entry opens a share-or-copy dialog.
 */
package com.beltelix.app.wedevotebible.tools.log

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.FileProvider
import app.core.Analytics
import app.core.ContextMenuDialog
import app.core.DialogHelper
import androidx.compose.material3.HorizontalDivider
import app.core.LocalizedStrings
import app.core.Strings
import app.core.ThemeColors
import app.core.ToastUtils
import androidx.compose.material3.VerticalDivider
import app.core.formatTimestamp
import app.core.setAppiumContent
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.tools.widget.layout.CommTopTitleLayout
import java.io.File

class LogRecordActivity : RootActivity() {

    /**
     * The viewModels() delegate scopes the view model to this activity, so keyword and filter
     * state outlive configuration changes.
     */
    val viewModel: LogSearchViewModel by viewModels()
    /**
     * These three views are assigned only in bindViews(); reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var titleLayout: CommTopTitleLayout
    lateinit var shareTextView: TextView
    lateinit var contentView: ComposeView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When this returns true, none of the setup below runs: the views stay unassigned and no
        // log is selected.
        if (launchLoading()) {
            return
        }
        setContentView(R.layout.activity_log_record_layout)
        this.bindViews()
        // This must come after bindViews(), because contentView is a lateinit property that is
        // only assigned there.
        contentView.setAppiumContent {
            this@LogRecordActivity.LogListContent(Modifier.fillMaxSize())
        }
        // The !! throws NullPointerException if the launching intent carries no "fileId" string
        // extra.
        val fileId = intent.getStringExtra("fileId")!!
        AppLogger.selectLog(fileId)
        viewModel.setFilter("All")
        shareTextView.setOnClickListener {
            val file = viewModel.selectedPath()
            // An empty path is treated as "nothing selected", so a toast is shown instead of
            // building a File from it.
            if (file.isEmpty()) {
                ToastUtils.showToast("No item!", false)
            } else {
                // FileProvider.getUriForFile throws IllegalArgumentException unless this authority
                // matches a declared provider whose configured paths cover the file.
                val uri = FileProvider.getUriForFile(this, "${this.packageName}.fileprovider", File(file))
                val shareIntent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_STREAM, uri)
                    // Without this grant, the receiving app cannot open the content URI placed in
                    // EXTRA_STREAM.
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                val shareIntentChooser = Intent.createChooser(shareIntent, "选择分享的应用")
                startActivity(shareIntentChooser)
            }
        }
    }

    fun bindViews() {
        titleLayout = findViewById(R.id.log_record_title_layout)
        shareTextView = findViewById(R.id.log_record_share_TextView)
        // The share button is forced visible here, whatever visibility the layout gives it.
        shareTextView.visibility = View.VISIBLE
        contentView = findViewById(R.id.log_record_composeView)
    }

    @Composable
    fun LogListContent(
        modifier: Modifier = Modifier
    ) {
        // Until the flows emit, the initial values apply. The empty list renders no rows, and the
        // empty keyword turns highlighting off.
        val logList by viewModel.logItems().collectAsState(initial = arrayListOf())
        val filterState by viewModel.filterText().collectAsState(initial = "")
        val keyWordState by viewModel.keywordText().collectAsState(initial = "")
        LogListView(
            logList,
            filterState,
            keyWordState
        )
    }

    /**
     * Both dialog actions act on the full message text. The start button opens the context menu
     * and the end button copies to the clipboard.
     */
    fun showItemMenu(content: String) {
        DialogHelper.showAlertDialog(
            this,
            message = content,
            startButtonText = LocalizedStrings.buttonTitleShare,
            endButtonText = Strings.copyButtonTitle,
            textGravity = Gravity.START,
            onStartButtonClick = { showContextMenu(content) },
            onEndButtonClick = { copyToClipboard(content) }
        )
    }

    @Composable
    fun LogListView(
        logList: List<AppLogger.LogEntry>,
        filter: String,
        keyWord: String,
        modifier: Modifier = Modifier
    ) {
        Column(
            modifier = modifier.fillMaxWidth()
        ) {
            Row(
                modifier = modifier
                    .background(ThemeColors.color(R.attr.theme_neutral_10_color))
                    .fillMaxWidth()
                    .height(80.dp)
                    .padding(5.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // remember keeps one lambda instance across recompositions. The TextField shows
                // keyWord from the view model's flow, so typed text appears only after setKeyWord
                // is reflected back through keywordText().
                val onValueChange = remember {
                    { value: String ->
                        viewModel.setKeyWord(value)
                    }
                }
                // weight(1f) gives the field whatever width is left after the fixed-width labels
                // and dividers that follow it.
                TextField(
                    modifier = Modifier.fillMaxWidth().weight(1f),
                    value = keyWord,
                    onValueChange = onValueChange,
                    textStyle = TextStyle(
                        color = ThemeColors.color(R.attr.theme_neutral_01_color),
                        fontSize = 14.sp
                    ),
                    singleLine = true
                )
                Spacer(modifier = Modifier.width(10.dp)) // Spacing between search box and button
                val searchInteractionSource = remember { MutableInteractionSource() }
                // Tapping this label triggers the view model's search. indication = null disables
                // the ripple, as on the other labels.
                Text(
                    text = "搜索",
                    modifier = Modifier
                        .padding(end = 10.dp)
                        .clickable(
                            interactionSource = searchInteractionSource,
                            indication = null,
                            onClick = {
                                viewModel.search()
                            }),
                    color = ThemeColors.color(R.attr.theme_neutral_02_color),
                    fontSize = 14.sp,
                    lineHeight = 25.sp
                )

                VerticalDivider()

                val clearInteractionSource = remember { MutableInteractionSource() }
                // This label only resets the keyword to ""; unlike the history dialog, it does not
                // call viewModel.search().
                Text(
                    text = "清除",
                    modifier = Modifier
                        .padding(start = 10.dp, end = 10.dp)
                        .clickable(
                            interactionSource = clearInteractionSource,
                            indication = null,
                            onClick = {
                                viewModel.setKeyWord("")
                            }),
                    color = ThemeColors.color(R.attr.theme_neutral_02_color),
                    fontSize = 14.sp,
                    lineHeight = 25.sp
                )

                VerticalDivider()

                val historyInteractionSource = remember { MutableInteractionSource() }
                Text(
                    text = "历史",
                    modifier = Modifier
                        .padding(start = 10.dp, end = 10.dp)
                        .clickable(
                            interactionSource = historyInteractionSource,
                            indication = null,
                            onClick = {
                                showSearchHistory()
                            }),
                    color = ThemeColors.color(R.attr.theme_neutral_02_color),
                    fontSize = 14.sp,
                    lineHeight = 25.sp
                )
            }

            HorizontalDivider()

            Row(
                modifier = modifier
                    .background(ThemeColors.color(R.attr.theme_neutral_10_color))
                    .fillMaxWidth()
                    .height(50.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // This weighted spacer takes all the free width, pushing the filter label to the
                // right edge.
                Spacer(modifier = Modifier.weight(1f))
                val filterInteractionSource = remember { MutableInteractionSource() }
                // clickable is applied before padding, so the 15dp end padding is also part of the
                // tappable area.
                Text(
                    text = "过滤: $filter",
                    modifier = Modifier
                        .clickable(
                            interactionSource = filterInteractionSource,
                            indication = null,
                            onClick = {
                                showFilterList()
                            })
                        .padding(end = 15.dp)
                        .background(ThemeColors.color(R.attr.theme_neutral_10_color)),
                    color = ThemeColors.color(R.attr.theme_neutral_02_color),
                    fontSize = 14.sp,
                    lineHeight = 25.sp
                )
            }

            HorizontalDivider()

            LazyColumn(
                modifier = modifier
                    .fillMaxSize(),
                contentPadding = PaddingValues(bottom = 16.dp)
            ) {
                // items() is indexed without keys, so per-row remembered state such as interaction
                // sources is tied to list position, not to the entry.
                if (logList.isNotEmpty()) {
                    items(logList.size) { index ->
                        logListItem(logList, keyWord, index)
                    }
                }
            }
        }
    }

    /**
     * Each entry shows its tag, its message with highlighted keyword matches, and its formatted
     * timestamp, followed by a divider. Every text is capped at three lines.
     */
    @Composable
    private fun logListItem(
        list: List<AppLogger.LogEntry>,
        keyWord: String,
        index: Int
    ) {
        val item = list[index]
        Text(
            text = item.tag,
            modifier = Modifier.padding(5.dp),
            color = ThemeColors.color(R.attr.theme_blue_06_color),
            fontSize = 10.sp,
            textAlign = TextAlign.Start,
            maxLines = 3
        )
        val interactionSource = remember { MutableInteractionSource() }
        // The click handler passes item.message, not the trimmed and highlighted text, so the
        // dialog always gets the whole message.
        Text(
            text = highlightKeyword(keyWord, item.message),
            modifier = Modifier
                .clickable(
                    interactionSource = interactionSource,
                    // 禁用ripple效果
                    indication = null,
                    onClick = {
                        showItemMenu(item.message)
                    })
                .padding(5.dp),
            color = ThemeColors.color(R.attr.theme_neutral_02_color),
            fontSize = 14.sp,
            textAlign = TextAlign.Start,
            lineHeight = 18.sp,
            maxLines = 3
        )
        Text(
            text = item.time.formatTimestamp(),
            modifier = Modifier.padding(5.dp),
            color = ThemeColors.color(R.attr.theme_neutral_03_color),
            fontSize = 10.sp,
            textAlign = TextAlign.Start,
            maxLines = 3
        )
        HorizontalDivider()
    }

    // 辅助函数：高亮关键词
    fun highlightKeyword(
        key: String,
        content: String
    ): AnnotatedString {
        // An empty key returns the content unchanged. This early return is also required:
        // indexOf("", index) returns index itself, so the loop below would never advance and would
        // run forever.
        if (key.isEmpty()) {
            return buildAnnotatedString{
                append(content)
            }
        }
        var prefixText = content
        // The text is trimmed only when the first match starts past position 64. For a match at
        // 100, the text becomes "..." plus content from 36, and the match sits at 67, so it can
        // fit within the three displayed lines. No match (-1) or a match at or before 64 leaves
        // the content whole.
        val index = content.indexOf(key)
        if (index > 64) {
            prefixText = "...${content.substring(
                index - 64
            )}"
        }
        // 构建AnnotatedString，设置样式
        return buildAnnotatedString {
            // This index shadows the outer one. It marks the position just after the last appended
            // match in prefixText.
            var index = 0

            while (true) {
                // Each pass appends the plain text before the next match and then the match in
                // red. Searching resumes at the match end, so matches never overlap. For key "aa"
                // in "aaa", only the first two characters turn red, then the loop stops at -1.
                val keywordIndex = prefixText.indexOf(key, startIndex = index)
                if (keywordIndex < 0) {
                    break
                }
                // 添加关键词前的文本
                if (keywordIndex > index) {
                    append(prefixText.substring(index, keywordIndex))
                }
                // 添加关键词并应用样式
                val end = keywordIndex + key.length
                index = end
                withStyle(SpanStyle(color = Color.Red)) {
                    append(prefixText.substring(keywordIndex, end))
                }
            }
            // Any text after the last match, or all of it when nothing matched, is appended
            // unstyled.
            if (index < prefixText.length) {
                append(prefixText.substring(index))
            }
        }
    }

    // Display search history
    fun showSearchHistory() {
        // When the history is empty, a toast is shown and no dialog opens.
        val historyList = AppLogger.searchHistory()
        if (historyList.isEmpty()) {
            ToastUtils.showToast("No search history!", false)
            return
        }
        // Picking an entry both sets the keyword and runs the search at once. The click index maps
        // directly into historyList.
        DialogHelper.showListDialog(
            this,
            items = historyList,
            onSelect = {
                viewModel.setKeyWord(historyList[it])
                viewModel.search()
            }
        )
    }

    fun showFilterList() {
        // Unlike history, an empty filter list is not checked here; the dialog opens with an empty
        // title regardless.
        val filterList = AppLogger.filterList()
        // The chosen value goes to setFilter and is then shown in the "过滤" label through the
        // filterText flow.
        DialogHelper.showListDialog(
            this,
            title = "",
            items = filterList,
            onSelect = {
                viewModel.setFilter(filterList[it])
            }
        )
    }

    private fun showContextMenu(content: String) {
        // The message text is handed to ContextMenuDialog together with Analytics.CLICK_SOURCE.
        ContextMenuDialog(this, content, Analytics.CLICK_SOURCE).show()
    }

    private fun copyToClipboard(content: String) {
        // Copying is delegated entirely to ToastUtils.copyText.
        ToastUtils.copyText(content)
    }
}
