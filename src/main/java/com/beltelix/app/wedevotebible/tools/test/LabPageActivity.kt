/*
 * Shows three labelled switches in a ComposeView. Each switch reads its checked state from a
 * view-model flow and sends changes back through a view-model setter. onCreate sets the layout,
 * finds the ComposeView, and only then sets the Compose content. onResume calls the view model's
 * sync on every resume.
 */
package com.beltelix.app.wedevotebible.tools.test

import android.os.Bundle

import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.core.AppLogger
import app.core.LabPageViewModel
import app.core.ThemeColors
import app.core.setAppiumContent

import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity

class LabPageActivity : RootActivity() {
    /**
     * Scoped to this activity by viewModels(), so the same instance survives configuration
     * changes.
     */
    val viewModel: LabPageViewModel by viewModels()
    /**
     * Set only by initContentView. Reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var contentView: ComposeView

    companion object {}
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When launchLoading() returns true, onCreate stops before setting the layout, so
        // contentView stays uninitialized. onResume still runs and still calls syncData.
        if (launchLoading()) return
        setContentView(R.layout.activity_lab_page)
        // Must run before initUI, which reads contentView.
        initContentView()
        initUI()
    }

    override fun onResume() {
        super.onResume()
        syncData()
    }

    fun initContentView(){
        contentView = findViewById(R.id.lab_page_composeView)
    }
    private fun initUI() {
        contentView.setAppiumContent {
            LabPageContent(Modifier.fillMaxSize())
        }
    }

    private fun syncData() {
        try {
            viewModel.sync()
        } catch (exception: Throwable) {
            AppLogger.error("Failed to sync data", exception,
                "LabPageActivity"
            )
        }
    }

    @Composable
    fun LabPageContent(modifier: Modifier = Modifier) {
        // Each switch shows off until its flow first emits. After that, each emission recomposes
        // this content with the new value.
        val testUrlToggled = viewModel.testUrlEnabled.collectAsState(initial = false)
        val logPrintToggled = viewModel.logPrintEnabled.collectAsState(initial = false)
        val visualLogEnabled = viewModel.visualLogEnabled.collectAsState(initial = false)
        Column(modifier = modifier
            .padding(20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The callback only forwards the new value. The switch moves only when testUrlEnabled
            // emits it back, because checked is read from that state.
            LabPageTile(
                isTestUrlToggled(testUrlToggled),
                "CFT 切换测试公网地址的参数"
            ) { toggled -> viewModel.setTestUrl(toggled) }
            Spacer(modifier = Modifier.height(30.dp))
            // Same round trip as above, through setLogPrint and logPrintEnabled.
            LabPageTile(
                isLogPrintToggled(logPrintToggled),
                "CFT 日志打印"
            ) { toggled -> viewModel.setLogPrint(toggled) }

            Spacer(modifier = Modifier.height(30.dp))
            // Same round trip as above, through setVisualLog and visualLogEnabled.
            LabPageTile(
                isVisualLogToggled(visualLogEnabled),
                "可视化Log"
            ) { toggled -> viewModel.setVisualLog(toggled) }
        }
    }

    @Composable
    fun LabPageTile(
        checked: Boolean,
        text: String,
        onCheckedChange: (Boolean) -> Unit
    ) {
        // Fixed 50dp tall row with a rounded themed background. The label sits at the start and
        // the switch sits at the end.
        Row (
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(ThemeColors.color(R.attr.theme_neutral_09_color))
                .padding(horizontal = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = text,
                color = ThemeColors.color(R.attr.theme_neutral_01_color),
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Start,
                lineHeight = 22.sp
            )
            // Weighted spacer fills the remaining width, pushing the switch to the right edge
            // whatever the label length.
            Spacer(modifier = Modifier.weight(1f))
            // Fixed at 46dp by 28dp. The track is red when checked and neutral grey when
            // unchecked, and the thumb is white in both states.
            Switch(
                checked = checked,
                onCheckedChange = onCheckedChange,
                modifier = Modifier.size(46.dp, 28.dp),
                colors = SwitchDefaults.colors(
                    checkedThumbColor = Color.White,
                    checkedTrackColor = colorResource(R.color.wd_main_red_color),
                    uncheckedThumbColor = Color.White,
                    uncheckedTrackColor = colorResource(R.color.neutral_07_color_light)
                )
            )
        }
    }

    /**
     * Reads State.value while LabPageContent is composing, so Compose tracks the read and
     * recomposes when the flow emits.
     */
    private fun isTestUrlToggled(toggled: State<Boolean>): Boolean {
        return toggled.value
    }

    private fun isLogPrintToggled(toggled: State<Boolean>): Boolean {
        return toggled.value
    }

    private fun isVisualLogToggled(toggled: State<Boolean>): Boolean {
        return toggled.value
    }
}
