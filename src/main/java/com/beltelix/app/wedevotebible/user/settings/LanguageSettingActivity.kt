/*
 * Shows a language settings screen as a Compose list inside a view-based layout, and lets the user
 * change each entry through a list dialog. onCreate sets the layout, then initView binds the title
 * and Compose views, and then initUI collects the view model's languages flow into state and
 * renders LanguageSettingContent. initView must run before initUI, because initUI writes into
 * contentView. Tapping a row opens showLanguageDialog, which picks an option list by row index and
 * sends any changed choice back to the view model.
 */
package com.beltelix.app.wedevotebible.user.settings

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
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
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.core.LanguageUtils
import app.core.HorizontalDivider2
import app.core.LanguageSettingKeys
import app.core.LanguageSettingViewModel
import app.core.ListDialog
import app.core.Strings
import app.core.themeColor
import app.core.themePainter
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.tools.widget.layout.CommTopTitleLayout

class LanguageSettingActivity : RootActivity() {
    private lateinit var titleView: CommTopTitleLayout
    private lateinit var contentView: ComposeView
    /**
     * Scoped to this activity by viewModels(), so it outlives configuration changes and is the
     * same instance used by the composable and the dialog callback.
     */
    private val viewModel: LanguageSettingViewModel by viewModels()

    /**
     * The non-null casts fail if either id is missing from the layout set in onCreate or is of
     * another view type, and both lateinit fields stay unset until this runs.
     */
    fun initView() {
        contentView = findViewById<View>(R.id.verse_link_setting_composeView) as ComposeView
        titleView = findViewById<View>(R.id.verse_link_setting_title) as CommTopTitleLayout
        titleView.setTitle(Strings.languageSetting())
    }
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // When launchLoading() returns true, setup stops here: no layout is set and the lateinit
        // views stay unset.
        if (launchLoading()) {
            return
        }
        setContentView(R.layout.activity_verse_link_setting_layout)
        initView()
        initUI()
    }

    private fun initUI() {
        contentView.setContent {
            // Starts from an empty list until the flow first emits, so the first frame shows only
            // the title and tip, and each later emission recomposes the rows.
            val uiState by viewModel.languages().collectAsState(ArrayList<String>())
            LanguageSettingContent(
                modifier = Modifier.fillMaxSize(),
                languages = uiState
            )
        }
    }

    /**
     * Lays out a title, a rounded list with one row per entry in languages, and a tip below it.
     * Row i shows the view model's label for i on the left and the display name of languages[i] on
     * the right, and tapping the row opens the dialog for that index.
     */
    @Composable
    fun LanguageSettingContent(
        modifier: Modifier = Modifier, languages: List<String>
    ) {
        Column(modifier = modifier.padding(15.dp)) {
            // 标题
            Text(
                text = Strings.languageListTitle(),
                modifier = Modifier.padding(start = 16.dp),
                color = themeColor(R.attr.theme_neutral_04_color),
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                lineHeight = 18.sp,
            )
            Spacer(modifier = Modifier.height(10.dp))

            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(10.dp))
                    .background(color = themeColor(R.attr.theme_neutral_10_color))
            ) {
                // Rows are addressed by position only, so the test tag from
                // LanguageSettingKeys.itemKey(i) follows row order, not the language value.
                items(languages.size) { i ->
                    Row(
                        modifier = Modifier
                            .height(44.dp)
                            .padding(start = 16.dp)
                            .testTag(LanguageSettingKeys.itemKey(i))
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) {
                                // Passes the row's current value and its index; the index decides
                                // which option list the dialog offers.
                                showLanguageDialog(languages[i], i)
                            },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = viewModel.getLanguageAt(i),
                            color = themeColor(R.attr.theme_neutral_02_color),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Normal,
                            lineHeight = 18.sp,
                        )
                        // This spacer and the value text split the leftover width 0.1 to 1, so a
                        // long display name is cut to one line with an ellipsis instead of pushing
                        // the arrow out of the row.
                        Spacer(modifier = Modifier.weight(0.1f))
                        Text(
                            text = LanguageUtils.displayName(languages[i]),
                            modifier = Modifier.weight(1.0f),
                            color = themeColor(R.attr.theme_neutral_04_color),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Normal,
                            textAlign = TextAlign.End,
                            lineHeight = 18.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                        Image(
                            painter = themePainter(R.attr.theme_arrow_right_icon),
                            contentDescription = null,
                            modifier = Modifier.size(24.dp)
                        )
                        Spacer(modifier = Modifier.width(6.dp))
                    }
                    // Dividers go only between rows: with 3 entries, rows 0 and 1 get one and row
                    // 2 gets none.
                    if (i < languages.size - 1) {
                        HorizontalDivider2(startPadding = 16, colorAttr = R.attr.theme_neutral_10_color)
                    }
                }
            }

            // 补充说明
            Spacer(modifier = Modifier.height(10.dp))
            Text(
                text = Strings.languageListTip(),
                modifier = Modifier.padding(start = 16.dp),
                color = themeColor(R.attr.theme_neutral_04_color),
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                lineHeight = 18.sp,
            )
        }
    }

    /**
     * Builds a ListDialog from the current value and the row label, then fills it with options:
     * row 0 gets the app language choices, and every other row gets choices derived from its
     * current value.
     */
    private fun showLanguageDialog(language: String, i: Int) {
        val dialog = ListDialog(this, language, viewModel.getLanguageAt(i))
        val items: ArrayList<String>
        if (i == 0) {
            items = LanguageUtils.appLanguageOptions()
        } else {
            items = LanguageUtils.languageOptions(language)
        }
        dialog.show()
        dialog.setItems(items) { selectedIndex ->
            if (selectedIndex >= 0) {
                when {
                    // Picking the value that is already set only closes the dialog, so
                    // updateLanguage is called only for a real change.
                    language != items[selectedIndex] -> {
                        viewModel.updateLanguage(this, i, items[selectedIndex])
                    }
                }
                dialog.dismiss()
            }
        }
    }
}
