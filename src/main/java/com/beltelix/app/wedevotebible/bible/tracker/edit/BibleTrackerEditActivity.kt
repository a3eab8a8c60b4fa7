/*
 * Lets the user rename a tracker whose id and current name arrive as intent extras. The activity
 * seeds a TrackerEditViewModel with them, and the Compose text field both reads the name LiveData
 * and writes edits back to it. An observer on that LiveData enables or disables the classic save
 * TextView. Clicking save updates the name through the view model, sets a result code and closes
 * with a slide-down transition, or shows a failure toast and stays open.
 */
package com.beltelix.app.wedevotebible.bible.tracker.edit

import android.os.Bundle
import android.widget.TextView
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.tools.widget.layout.CommTopTitleLayout
import app.core.AlertStyle
import app.core.AppLogger
import app.core.LocalizedStrings as StringResources
import app.core.NameTextField
import app.core.ToastUtils
import app.core.TrackerEditViewModel
import app.core.appDp
import app.core.themeColor
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class BibleTrackerEditActivity : RootActivity() {

    /**
     * Intent extra keys that callers must use when starting this screen.
     */
    companion object {
        private const val kTAG: String = "BibleTrackerEditActivity"
        const val kTrackerDataIdKey: String = "trackerDataId"
        const val kTrackerNameKey: String = "trackerName"
    }

    /**
     * Activity-scoped view model, so the typed name survives configuration changes.
     */
    private val viewModel: TrackerEditViewModel by viewModels()

    private lateinit var titleLayout: CommTopTitleLayout
    private lateinit var saveTextView: TextView
    private lateinit var contentView: ComposeView

    /**
     * overridePendingTransition must follow the finish call to replace the default exit animation.
     */
    override fun finish() {
        super.finish()
        ToastUtils.hideKeyboard(this)
        overridePendingTransition(R.anim.normal, R.anim.translate_to_bottom)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bible_tracker_edit)

        // A missing id extra falls back to 0L and a missing name to an empty string.
        viewModel.setDataId(intent.getLongExtra(kTrackerDataIdKey, 0L))
        val initialName: String = intent.getStringExtra(kTrackerNameKey) ?: ""
        viewModel.setInitialName(initialName)
        // The initial name and the editable name start equal, so an untouched field begins from
        // the stored value.
        viewModel.setName(initialName)

        // bindViews must run first, because initUI reads the lateinit views and would throw
        // UninitializedPropertyAccessException otherwise.
        this.bindViews()
        this.initUI()
    }

    // MARK: define initialization function
    fun bindViews() {
        this.titleLayout = findViewById(R.id.bible_tracker_edit_title_layout)
        this.saveTextView = findViewById(R.id.bible_tracker_edit_save_TextView)
        this.contentView = findViewById(R.id.bible_tracker_edit_composeView)
    }

    // MARK: define Initialize U/I function
    private fun initUI() {
        this.saveTextView.text = StringResources.saveText()

        // Runs on every name change, including each keystroke from the Compose field; an empty
        // name always leaves save disabled.
        this.viewModel.getNameLiveData().observe(this) { value ->
            val canSave = value.isNotEmpty() && this.viewModel.getName() != value
            // Control the savetextview state according to the situation
            this.saveTextView.isEnabled = canSave
            this.saveTextView.setTextColor(
                if (canSave) AlertStyle.enabledTextColor else AlertStyle.disabledTextColor,
            )
        }

        // A null LiveData value makes the click do nothing.
        this.saveTextView.setOnClickListener { _ ->
            val newName: String = this.viewModel.getNameLiveData().value ?: return@setOnClickListener
            this.saveTrackerName(this.viewModel.getDataId(), newName)
        }

        this.contentView.setContent {
            BibleTrackerEditContent(
                modifier = Modifier
                    .fillMaxSize(),
            )
        }
    }

    // MARK: define Save Tracker Name function
    private fun saveTrackerName(dataId: Long, name: String) {
        // Any exception from updateName skips the success toast, result and finish, so the user
        // can retry.
        try {
            this.viewModel.updateName(dataId, name)

            ToastUtils.showMessage(StringResources.updateSuccess, false)
            ToastUtils.hideKeyboard(this)
            // Tell the caller that the name was saved
            this.setResult(203)
            this.finish()
        } catch (@Suppress("UNUSED_PARAMETER") ignored: java.lang.Exception) {
            ToastUtils.showMessage(StringResources.updateFailedMessage(), false)
            AppLogger.debug("Failed to update Tracker name", throwable = ignored, tag = kTAG)
        }
    }

    @Composable
    fun BibleTrackerEditContent(modifier: Modifier = Modifier) {
        Column(
            Modifier.padding(16.appDp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = StringResources.trackerNameLabel(),
                color = R.attr.theme_content_text_color_gray.themeColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                lineHeight = 17.sp,
            )

            Spacer(modifier = Modifier.height(8.appDp))

            TrackNameTextField()
        }
    }

    @Composable
    fun TrackNameTextField(modifier: Modifier = Modifier) {
        // observeAsState starts from an empty string until the LiveData emits, then recomposes on
        // each new value.
        val name by this.viewModel.getNameLiveData().observeAsState("")
        NameTextField(
            value = name,
            onValueChange = { it: String ->
                this.viewModel.setName(newName = it)
            },
            modifier = modifier
        )
    }

}
