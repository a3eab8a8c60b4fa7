/*
 * Collects a name and a Bible version for a new Bible tracker, then passes both to the view model
 * to create it. onCreate inflates the layout, binds the title bar, save TextView and ComposeView,
 * seeds the view model with the account's current Bible version, and then wires the UI. The
 * Compose content reads the trackerName and versionName LiveData from the view model and sends
 * name edits back to it. The save button is enabled only while the name is non-empty. Tapping the
 * version tile opens BibleVersionActivity in single-select mode, and its result updates the
 * version id and name in the view model. A successful save shows a toast and closes the screen
 * with a slide-down transition.
 */
package com.beltelix.app.wedevotebible.bible.tracker.add

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.activity.viewModels
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralterix.bible.R
import com.beltelix.app.lib.businesslayer.ResourceEntity
import com.beltelix.app.wedevotebible.bible.version.BibleVersionActivity
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.tools.widget.layout.CommTopTitleLayout
import app.core.AccountManager
import app.core.AlertStyle
import app.core.AppLogger
import app.core.BibleTrackerAddViewModel
import app.core.InputTextField
import app.core.LocalizedStrings as StringResources
import app.core.ToastUtils
import app.core.themeColor
import app.core.themePainter

class BibleTrackerAddActivity : RootActivity() {

    lateinit var titleLayout: CommTopTitleLayout
    lateinit var contentView: ComposeView
    lateinit var saveTextView: TextView

    /**
     * The view model is scoped to this activity through viewModels() and holds trackerName,
     * versionId and versionName as LiveData, which both the save button and the Compose UI
     * observe.
     */
    val viewModel: BibleTrackerAddViewModel by viewModels()

    /**
     * The order matters because initUI writes to saveTextView and contentView, which are lateinit
     * and would throw if read before bindViews assigns them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bible_tracker_add)
        bindViews()
        init()
    }

    fun bindViews() {
        titleLayout = findViewById(R.id.bible_tracker_add_title_layout)
        saveTextView = findViewById(R.id.bible_tracker_add_save_TextView)
        contentView = findViewById(R.id.bible_tracker_add_composeView)
    }

    fun init() {
        // Seeds the form with the account's current Bible version, so the tile shows a name and
        // save has a version id before the user picks anything.
        val v: ResourceEntity = AccountManager.getInstance().currentBibleVersion
        viewModel.setVersionId(v.resourceId)
        viewModel.setVersionName(v.resourceName)
        initUI()
    }

    fun initUI() {
        saveTextView.text = StringResources.saveText()

        // Keeps the save button in step with the name: an empty string disables it and shows the
        // disabled text colour, while any non-empty text, even spaces, enables it.
        viewModel.trackerName.observe(this) { text ->
            val enable = text.isNotEmpty()
            saveTextView.isEnabled = enable
            saveTextView.setTextColor(if (enable) AlertStyle.enabledTextColor else AlertStyle.disabledTextColor)
        }

        // Save button
        saveTextView.setOnClickListener {
            // If either value is null, the click ends here without saving or showing any message.
            val name = viewModel.trackerName.value ?: return@setOnClickListener
            val versionId = viewModel.versionId.value ?: return@setOnClickListener
            saveTracker(name, versionId)
        }


        // Compose content: 16dp padding and spacing 8dp
        contentView.setContent {
            BibleTrackerAddContent(modifier = Modifier.fillMaxSize())
            }
    }

    @Composable
    fun BibleTrackerAddContent(modifier: Modifier = Modifier) {
        Column(
            modifier = Modifier.padding(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = StringResources.trackerNameLabel(),
                color = themeColor(R.attr.theme_content_text_color_gray),
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                lineHeight = 17.sp
            )

            // spacing is the companion constant 8, so each label sits 8dp above its control, while
            // a 32dp gap separates the name block from the version block.
            Spacer(Modifier.height(spacing.dp))
            TrackNameTextField()

            Spacer(Modifier.height(32.dp))

            Text(
                text = StringResources.versionLabel(),
                color = themeColor(R.attr.theme_content_text_color_gray),
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                lineHeight = 17.sp
            )
            Spacer(Modifier.height(spacing.dp))
            BibleVersionTile()
        }
    }

    @Composable
    fun BibleVersionTile(modifier: Modifier = Modifier) {
        // Starts as an empty string until versionName emits, so the tile can render before the
        // view model holds a value.
        val name by viewModel.versionName.observeAsState("")
        Box(
            modifier = modifier
                .clip(RoundedCornerShape(12.dp))
                .background(themeColor(R.attr.theme_bg_color_white))
                .clickable { startVersionPicker() }
        ) {
            Row(
                modifier = modifier
                    .padding(horizontal = 16.dp, vertical = 18.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {

                // A long version name is cut to one line with an ellipsis and capped at 275dp
                // wide, which leaves room for the arrow icon beside it.
                Text(
                    text = name,
                    color = themeColor(R.attr.theme_content_text_color_dark),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal,
                    lineHeight = 19.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    modifier = modifier.widthIn(max = 275.dp)
                )

                Image(
                    painter = themePainter(R.attr.theme_arrow_right_icon),
                    contentDescription = null
                )
            }
        }
    }

    @Composable
    fun TrackNameTextField(modifier: Modifier = Modifier) {
        // Two-way binding: the field shows trackerName, and each edit goes back through
        // setTrackerName, which also drives the save-button observer in initUI.
        val name by viewModel.trackerName.observeAsState("")
        InputTextField(
            name,
            { viewModel.setTrackerName(it) },
            modifier
        )
    }

    fun startVersionPicker() {
        val intent = Intent()
        intent.setClass(this, BibleVersionActivity::class.java)
        // single_select is passed to the picker as true, and 52 is the request code given to
        // startActivityForResult.
        intent.putExtra("single_select", true)
        startActivityForResult(intent, 52)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Acts only when the result code is 52 and the ResourceId extra is non-empty and differs
        // from the current version id. For example, returning the id that is already set leaves
        // both the id and the name unchanged. The new name is looked up from the account by that
        // id.
        if (resultCode == 52) {
            val resourceId = data?.getStringExtra("ResourceId")
            if (!resourceId.isNullOrEmpty() && resourceId != (viewModel.versionId.value ?: "")) {
                viewModel.setVersionId(resourceId)
                viewModel.setVersionName(AccountManager.getInstance().getResourceEntityById(resourceId).resourceName)
            }
        }
    }

    fun saveTracker(name: String, versionId: String) {
        // addTracker is called synchronously. If it throws, the activity stays open, shows the
        // failure toast and logs the error. On success it shows the done toast and then closes.
        try {
            viewModel.addTracker(name, versionId)
            ToastUtils.showMessage(StringResources.messageSaveDone, false)
            finish()
        } catch (e: Exception) {
            ToastUtils.showMessage(StringResources.saveFailureMessage(), false)
            AppLogger.error("Failed to create Bible Tracker", e, "BibleTrackerAddActivity")
        }
    }

    /**
     * Every finish, including the one after a save, plays the translate_to_bottom exit animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.normal, R.anim.translate_to_bottom)
    }

    companion object {
    private const val spacing = 8

    }

}
