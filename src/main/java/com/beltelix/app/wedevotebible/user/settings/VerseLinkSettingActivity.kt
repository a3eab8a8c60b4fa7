/*
 * Shows a settings screen with one tappable row per entry of the view model's version-name list,
 * and lets the user change that entry through a picker screen. A tap stores the row index in
 * pendingIndex and starts BibleVersionActivity. onActivityResult then writes the returned
 * ResourceId back at that index. pendingIndex is saved in the instance state, so a result that
 * arrives after the activity is recreated still goes to the right row. onCreate must inflate the
 * layout before bindContentView and initUI run, since contentView is only assigned there.
 */
package com.beltelix.app.wedevotebible.user.settings

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.core.LanguageSettingKeys
import app.core.ScriptureVersionViewModel
import app.core.Strings
import app.core.BibleLinks
import app.core.attrColor
import app.core.themePainter
import app.core.commonHorizontalDividerWithPadding
import androidx.compose.ui.platform.testTag
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.bible.version.BibleVersionActivity

class VerseLinkSettingActivity : RootActivity() {
    /**
     * Assigned only by bindContentView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var contentView: ComposeView
    /**
     * Index of the row whose picker is open: written in launchVersionPicker, read in
     * onActivityResult, and kept across recreation through the saved instance state.
     */
    var pendingIndex: Int = 0
    
    fun bindContentView() {
        // The layout must already be set and contain this id; a missing view or a view of another
        // type makes this line or the cast throw.
        val view: View = this@VerseLinkSettingActivity.findViewById(R.id.verse_link_setting_composeView)
        contentView = view as ComposeView
    }
    
    fun addVersionItems(
        versionList: List<String>,
        activity: VerseLinkSettingActivity,
        lazyListScope: androidx.compose.foundation.lazy.LazyListScope
    ) {
        // Emits one lazy item per list entry, so each row receives the same index used to read
        // both the view model and versionList.
        lazyListScope.items(versionList.size) { index ->
            renderVersionItem(activity, versionList, this, index)
        }
    }
    
    @Composable
    fun renderVersionItem(
        activity: VerseLinkSettingActivity,
        versionList: List<String>,
        scope: androidx.compose.foundation.lazy.LazyItemScope,
        index: Int
    ) {
        // Fixed 44dp rows; the testTag gives each row a distinct key per index, and a null
        // indication means taps show no ripple.
        Row(
            modifier = Modifier
                .height(44.dp)
                .padding(start = 16.dp)
                .testTag(LanguageSettingKeys.itemKey(index))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    launchVersionPicker(activity, index)
                },
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The left label comes from the view model by index, while the right text comes from
            // the observed list at the same index.
            Text(
                text = activity.viewModel.getVersionName(index),
                color = attrColor(R.attr.theme_neutral_02_color),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 18.sp
            )
            // Weighted children split the width left over after the fixed-size ones in a 0.1 to 1
            // ratio; for example, 220dp left over gives the spacer 20dp and the value text 200dp,
            // which then ellipsizes to one line.
            Spacer(modifier = Modifier.weight(0.1f))
            Text(
                text = versionList[index],
                modifier = Modifier.weight(weight = 1f),
                color = attrColor(R.attr.theme_neutral_04_color),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.End,
                lineHeight = 18.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            Image(
                painter = themePainter(R.attr.theme_arrow_right_icon),
                contentDescription = null,
                modifier = Modifier.size(size = 24.dp)
            )
            Spacer(modifier = Modifier.width(width = 6.dp))
        }
        
        // No divider after the last row
        if (index < versionList.size - 1) {
            // A start padding of 16 matches the row's own start padding, so the divider lines up
            // with the label text.
            commonHorizontalDividerWithPadding(
                startPadding = 16,
                colorAttr = R.attr.theme_neutral_10_color
            )
        }
    }
    
    fun launchVersionPicker(activity: VerseLinkSettingActivity, index: Int) {
        // The picker's result only carries a ResourceId, so the target row must be recorded before
        // launching.
        activity.pendingIndex = index
        // The selected entry acts both as the language filter and as the key into
        // resourceIdsByLanguage; a key missing from that map puts a null extra.
        val language = activity.viewModel.selectedVersions[index]
        val options = Intent(activity, BibleVersionActivity::class.java).apply {
            putExtra("filter_language", language)
            putExtra("single_select", true)
            putExtra("BibleVersion", BibleLinks.resourceIdsByLanguage[language])
        }
        // Request code 0 is not checked in onActivityResult; only the result code decides what
        // happens.
        activity.startActivityForResult(options, 0)
    }

    /**
     * Built directly on first access, so each activity instance gets its own view model.
     */
    val viewModel by lazy { createViewModel() }
    
    private fun createViewModel(): ScriptureVersionViewModel {
        return ScriptureVersionViewModel()
    }
    
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only result code 52 with a non-null ResourceId changes the list; every other result
        // leaves it as is, and super still runs in all cases.
        if (resultCode == 52) {
            val resourceId: String? = data?.getStringExtra("ResourceId")
            if (resourceId != null) {
                this.viewModel.setVersionAt(this.pendingIndex, resourceId)
            }
        }
        
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fresh start has no saved state, so the index falls back to 0.
        this.pendingIndex = savedInstanceState?.getInt("pendingIndex", 0) ?: 0
        // When launchLoading returns true, setup stops here, and contentView stays unassigned.
        if (this.launchLoading()) {
            return
        }
        
        this.setContentView(R.layout.activity_verse_link_setting_layout)
        this.bindContentView()
        this.initUI()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("pendingIndex", this.pendingIndex)
    }

    private fun initUI() {
        // Refresh is requested before composing; until versionNames holds a value, the screen
        // shows the empty initial list.
        this.viewModel.refreshVersionNames()
        this.contentView.setContent {
            initUIContent(this@VerseLinkSettingActivity)
        }
    }
    
    @Composable
    fun initUIContent(activity: VerseLinkSettingActivity) {
        val liveData = activity.viewModel.versionNames
        val initialList = ArrayList<String>()
        // observeAsState recomposes on each LiveData emission, which rebuilds the rows from the
        // new list.
        val versionList = liveData.observeAsState(initialList).value
        
        activity.VerseLinkSettingContent(Modifier.fillMaxSize(), versionList)
    }

    @Composable
    fun VerseLinkSettingContent(modifier: Modifier = Modifier, versionList: List<String>) {
        Column(
            modifier = modifier
                .padding(15.dp)
        ) {
            Text(
                text = Strings.verseLinkVersionLabel,
                modifier = Modifier.padding(start = 16.dp),
                color = attrColor(R.attr.theme_neutral_04_color),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 18.sp
            )

            Spacer(modifier = Modifier.height(10.dp))

            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(10.dp))
                    .background(attrColor(R.attr.theme_neutral_10_color))
            ) {
                // The LazyListScope receiver is passed down so addVersionItems can add items to
                // this column.
                addVersionItems(versionList, this@VerseLinkSettingActivity, this)
            }
        }
    }
}
