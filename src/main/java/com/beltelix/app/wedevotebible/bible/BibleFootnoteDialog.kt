/*
 * Shows a Bible footnote in a bottom sheet and loads its passage details in the background. show
 * builds the dialog and keeps the load state and a retry counter in its Compose content; a
 * LaunchedEffect keyed on that counter fetches the details and feeds FootnotePanel. FootnotePanel
 * builds the footnote layout and annotated text, then addFootnoteItems fills a LazyColumn with the
 * body, the passage cards and an error/retry row. Tapping a reference link scrolls the list to its
 * card, and a card's read-chapter button dismisses the sheet and opens the reader.
 */
package com.beltelix.app.wedevotebible.bible

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.ui.semantics.customActions
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.text
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontFamily as fontFamilyOf
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import app.core.*
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.bible.wdtext.span.BibleFootnoteSpan
import com.beltelix.app.wedevotebible.model.BibleFootnoteDetails
import com.beltelix.app.wedevotebible.model.BibleFootnotePassage
import com.beltelix.app.wedevotebible.model.BibleTextRange
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.cancellation.CancellationException

/**
 * Stateless holder of the footnote sheet; show is the entry point and every other member is
 * reached from it or from FootnotePanel.
 */
object BibleFootnoteDialog {

    /**
     * Builds and shows the sheet, then sets Compose content that loads details and recomposes the
     * panel whenever the load state changes.
     */
    @JvmStatic
    fun show(activity: Activity, note: BibleFootnoteSpan) {
        val dialog = BottomSheetDialog.builder(activity).build()
        // Metrics and language are resolved once per call, before any content exists, and are
        // captured by the content lambda.
        val metrics = FootnotePanelMetrics.fromContext(activity)
        val langTag = footnoteLanguage(note)

        dialog.show()

        // Render Compose dialog UI
        dialog.setContent {
            // Details stay null while loading or after a failure; the panel falls back to the
            // footnote's own title and text meanwhile.
            val detailsState = remember { mutableStateOf<BibleFootnoteDetails?>(null) }
            val loadFailedState = remember { mutableStateOf(false) }
            // Its value is the LaunchedEffect key, so each increment from onRetry cancels any
            // running load and starts a new one.
            val retryTrigger = remember { mutableIntStateOf(0) }

            // Launch suspend API call when retryTrigger changes
            LaunchedEffect(retryTrigger.intValue) {
                // Resetting both flags first makes a retry show the loading state again instead of
                // the old error.
                detailsState.value = null
                loadFailedState.value = false

                try {
                    // If note.note is null, requireNotNull throws IllegalArgumentException, which
                    // the generic catch below turns into the failed state.
                    detailsState.value = ServiceLocator.bibleRepository().getFootnoteDetails(
                        note.resourceId,
                        note.chapterUsfm,
                        note.verse,
                        requireNotNull(note.note),
                    )
                } catch (e: CancellationException) {
                    // Cancellation is rethrown so a restarted or disposed effect ends quietly
                    // instead of being shown as a load failure.
                    throw e
                } catch (e: Exception) {
                    loadFailedState.value = true
                }
            }

            // A footnote without a note object is laid out with no ranges, which selects the plain
            // text path in footnoteItemContent.
            val ranges: List<BibleTextRange> = note.note?.ranges ?: emptyList()

            FootnotePanel(
                content = note.content,
                ranges = ranges,
                fallbackTitle = "${note.chapterUsfm}:${note.verse} ${note.marker}",
                language = langTag,
                metrics = metrics,
                details = detailsState.value,
                loadFailed = loadFailedState.value,
                onClose = { dialog.dismiss() },
                onRetry = { retryTrigger.intValue++ },
                onReadChapter = { reference ->
                    dialog.dismiss()
                    openReadChapter(activity, reference, note)
                },
            )
        }
    }

    /**
     * Draws the sheet purely from its parameters, so it can be composed with fixed details or
     * failure flags without running a load.
     */
    @Composable
    internal fun FootnotePanel(
        content: String,
        ranges: List<BibleTextRange>,
        fallbackTitle: String,
        language: String,
        metrics: FootnotePanelMetrics,
        details: BibleFootnoteDetails?,
        loadFailed: Boolean,
        onClose: () -> Unit,
        onRetry: () -> Unit,
        onReadChapter: (BibleFootnotePassage) -> Unit,
    ) {
        val context = LocalContext.current
        val density = LocalDensity.current
        // Metric values are converted with the current density for Compose; the raw metric values
        // go to the TextView renderer in footnoteItemContent.
        val fontSize = with(density) { metrics.noteTextSize.toSp() }
        val lineHeight = with(density) { metrics.noteLineHeight.toSp() }
        val passageFontSize = with(density) { metrics.referenceTextSize.toSp() }
        val passageLineHeight = with(density) { metrics.referenceLineHeight.toSp() }
        val itemSpacing = with(density) { metrics.blockSpacing.toDp() }
        val passageSpacing = with(density) { metrics.referenceItemSpacing.toDp() }
        val paragraphSpacingSp = with(density) { metrics.referenceItemSpacing.toSp() }
        // Fonts are looked up once per language, and the base family and superscript shift are
        // derived from the same default typeface.
        val fontSpec = remember(language) { TypesettingFonts.facesForLanguage(language) }
        val baseFontFamily = remember(fontSpec) { fontFamilyOf(fontSpec.defaultTypeface()) }
        val superShift = remember(fontSpec) { TextLayoutBuilder.superscriptShiftProvider(fontSpec.defaultTypeface()) }
        val listState = rememberLazyListState()
        val scope = rememberCoroutineScope()
        // The layout is rebuilt when details arrive because each link's format is resolved to a
        // reference index through them; before loading, or when referenceIndexOfLink gives null, a
        // link maps to -1.
        val footnoteText = remember(content, ranges, language, fontSpec, details) {
            TextLayoutBuilder.buildLayout(content, ranges, language, fontSpec) { format ->
                details?.referenceIndexOfLink(format) ?: -1
            }
        }
        // Theme colors are read on each composition and are keys of the annotated text below, so a
        // theme change rebuilds it.
        val linkColor = ThemeColors.color(R.attr.theme_blue_06_color)
        val redLetterColor = ThemeColors.color(R.attr.theme_wd_main_red_color)
        val onReference: (Int) -> Unit = { index ->
            scrollToReference(scope, listState, index)
        }
        // The annotated text carries the link and red-letter styling and the reference callback
        // used by the plain text path.
        val annotated = remember(footnoteText, linkColor, redLetterColor, paragraphSpacingSp) {
            TextLayoutBuilder.buildAnnotatedText(
                footnoteText,
                language,
                fontSpec,
                linkColor,
                redLetterColor,
                paragraphSpacingSp,
                superShift,
                onReference,
            )
        }
        val textColor = ThemeColors.color(R.attr.theme_neutral_01_color)

        // Fixed at 60% of the screen height in dp.
        val sheetHeightDp = (LocalConfiguration.current.screenHeightDp * 0.6f).dp
        // Until details load, the title is the fallback, e.g. chapterUsfm "JHN.3", verse 16 and
        // marker "a" give "JHN.3:16 a".
        val titleText = details?.title ?: fallbackTitle

        // The sheet is pinned to 60% of the screen height, e.g. 800dp of screen height gives a
        // 480dp sheet.
        BottomSheetDialogContent(
            modifier = Modifier
                .height(sheetHeightDp)
                .testTag("reader.footnoteSheet"),
            onClose = onClose,
            title = titleText,
            showDivider = false,
            showCloseButton = true,
            closeTestTag = "reader.footnoteClose",
            titleTestTag = "reader.footnoteTitle",
        ) {
            // weight(1f) gives the list the space left under the sheet's title, so long footnotes
            // and passage lists scroll inside the sheet.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("reader.footnoteList")
                    .weight(1f)
                    .padding(horizontal = 22.dp),
                state = listState,
                verticalArrangement = Arrangement.spacedBy(itemSpacing),
            ) {
                // Items are added in a fixed order: footnote body, a spacer while loading, one
                // card per reference, the error/retry row, then a bottom spacer.
                addFootnoteItems(
                    layout = footnoteText,
                    details = details,
                    loadFailed = loadFailed,
                    annotated = annotated,
                    textColor = textColor,
                    redLetterColor = redLetterColor,
                    fontFamily = baseFontFamily,
                    linkColor = linkColor,
                    language = language,
                    fontSpec = fontSpec,
                    metrics = metrics,
                    fontSize = fontSize,
                    lineHeight = lineHeight,
                    passageSpacing = passageSpacing,
                    passageFontSize = passageFontSize,
                    passageLineHeight = passageLineHeight,
                    onReference = onReference,
                    onReadChapter = onReadChapter,
                    onRetry = onRetry,
                )
            }
        }
    }

    /**
     * Shared by passage titles and read-chapter buttons.
     */
    private val buttonFontSize = 17.sp

    private fun LazyListScope.addFootnoteItems(
        layout: FootnoteText,
        details: BibleFootnoteDetails?,
        loadFailed: Boolean,
        annotated: AnnotatedString,
        textColor: Color,
        redLetterColor: Color,
        fontFamily: FontFamily,
        linkColor: Color,
        language: String,
        fontSpec: FontSet,
        metrics: FootnotePanelMetrics,
        fontSize: TextUnit,
        lineHeight: TextUnit,
        passageSpacing: Dp,
        passageFontSize: TextUnit,
        passageLineHeight: TextUnit,
        onReference: (Int) -> Unit,
        onReadChapter: (BibleFootnotePassage) -> Unit,
        onRetry: () -> Unit,
    ) {
        // Footnote body: plain styled text, or a decorated note with tappable reference links.
        item {
            // The body is always the first list item, whatever the load state.
            footnoteItemContent(
                layout = layout,
                annotated = annotated,
                textColor = textColor,
                redLetterColor = redLetterColor,
                fontFamily = fontFamily,
                linkColor = linkColor,
                language = language,
                fontSpec = fontSpec,
                metrics = metrics,
                fontSize = fontSize,
                lineHeight = lineHeight,
                onReference = onReference,
            )
        }

        // Loading indicator
        if (details == null && !loadFailed) {
            item { Spacer(Modifier.height(0.dp)) }
        }

        // Passage cards
        itemsIndexed(details?.references ?: emptyList()) { index, passage ->
            Column(verticalArrangement = Arrangement.spacedBy(passageSpacing)) {
                // Tags use the card's position in details.references, matching the indices given
                // by itemsIndexed.
                Text(
                    text = passage.title,
                    modifier = Modifier.testTag(FootnoteTestTags.passageTitle(index)),
                    fontWeight = FontWeight.Bold,
                    color = ThemeColors.color(R.attr.theme_neutral_01_color),
                    fontSize = buttonFontSize,
                )

                // A passage with empty content shows only its title and the button.
                if (passage.content.isNotEmpty()) {
                    Text(
                        text = passage.content,
                        modifier = Modifier.testTag(FootnoteTestTags.passageContent(index)),
                        color = ThemeColors.color(R.attr.theme_neutral_01_color),
                        fontSize = passageFontSize,
                        fontFamily = fontFamily,
                        lineHeight = passageLineHeight,
                    )
                }
                // An unavailable passage gets an extra message line and also causes the retry row
                // to be added below the cards.
                if (passage.unavailable) {
                    Text(
                        text = Strings.messageSearchHud(),
                        color = ThemeColors.color(R.attr.theme_neutral_02_color),
                    )
                }
                // A 44dp minimum height keeps the button easy to tap; indication is null, so the
                // tap shows no ripple.
                Text(
                    text = LocalizedStrings.buttonReadWholeChapter,
                    color = ThemeColors.color(R.attr.theme_blue_06_color),
                    fontSize = buttonFontSize,
                    modifier = Modifier
                        .heightIn(min = 44.dp)
                        .testTag(FootnoteTestTags.readChapter(index))
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                        ) {
                            // The caller dismisses the sheet before opening the chapter.
                            onReadChapter(passage)
                        },
                )
            }
        }

        // Error/retry when loading failed or a passage is unavailable
        if (loadFailed || details?.references?.any { it.unavailable } == true) {
            // While details are still loading, the safe call yields null and null == true is
            // false, so no error row appears until a failure or an unavailable passage.
            item { retryErrorItem(onRetry) }
        }

        // Bottom padding so the last item is not flush with the sheet's edge.
        item { Spacer(Modifier.height(16.dp)) }
    }

    /**
     * Picks the renderer for the footnote body from the built layout's ranges.
     */
    @Composable
    private fun footnoteItemContent(
        layout: FootnoteText,
        annotated: AnnotatedString,
        textColor: Color,
        redLetterColor: Color,
        fontFamily: FontFamily,
        linkColor: Color,
        language: String,
        fontSpec: FontSet,
        metrics: FootnotePanelMetrics,
        fontSize: TextUnit,
        lineHeight: TextUnit,
        onReference: (Int) -> Unit,
    ) {
        // With no ranges the annotated Compose text is enough; otherwise the body is drawn by a
        // TextView through DecoratedFootnoteNote.
        if (layout.ranges.isEmpty()) {
            // No decorated spans: plain annotated text.
            Text(
                text = annotated,
                modifier = Modifier.testTag("reader.footnoteContent"),
                color = textColor,
                fontSize = fontSize,
                fontFamily = fontFamily,
                lineHeight = lineHeight,
            )
        } else {
            // The TextView renderer takes the raw metric values and ARGB ints rather than Compose
            // units and colors.
            DecoratedFootnoteNote(
                text = layout,
                language = language,
                font = fontSpec,
                look = VerseTextRenderer.RenderStyle(
                    metrics.noteTextSize,
                    metrics.noteLineHeight,
                    metrics.referenceItemSpacing,
                    textColor.toArgb(),
                    linkColor.toArgb(),
                    redLetterColor.toArgb(),
                ),
                onReference = onReference,
            )
        }
    }

    /**
     * Emits the error message and its retry button into a single lazy item.
     */
    @Composable
    private fun retryErrorItem(onRetry: () -> Unit) {
        Text(
            text = Strings.messageServerError(),
            modifier = Modifier.testTag("reader.footnoteError"),
            color = ThemeColors.color(R.attr.theme_neutral_02_color),
        )
        // Same touch height and ripple-free tap as the read-chapter button.
        Text(
            text = LocalizedStrings.label_text_video_load_retry(),
            modifier = Modifier
                .heightIn(min = 44.dp)
                .testTag("reader.footnoteRetry")
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                ) { onRetry() },
            color = ThemeColors.color(R.attr.theme_blue_06_color),
        )
    }

    /**
     * Renders the footnote in an Android TextView and adds Compose tap handling and accessibility
     * on top of it.
     */
    @Composable
    internal fun DecoratedFootnoteNote(
        text: FootnoteText,
        language: String,
        font: FontSet,
        look: VerseTextRenderer.RenderStyle,
        onReference: (Int) -> Unit,
    ) {
        // Holds the TextView made by the factory so the tap detector can hit-test against it; it
        // is null until the factory runs, and taps before that are ignored.
        val slot = remember { arrayOfNulls<TextView>(1) }
        val modifier = Modifier
            .fillMaxWidth()
            .testTag("reader.footnoteContent")
            .applyLinkSemantics(text, onReference)
            .then(
                if (text.links.isEmpty()) Modifier else Modifier.pointerInput(text) {
                    // Keyed on text, so the detector restarts with the new links whenever the
                    // layout changes; linkAt yields a reference index only when the tap lands on a
                    // link.
                    detectTapGestures { p ->
                        slot[0]?.let { tv ->
                            VerseTextRenderer.linkAt(tv, text, p.x, p.y)?.let(onReference)
                        }
                    }
                },
            )
        AndroidView(
            factory = { ctx ->
                TextView(ctx).apply {
                    // The TextView is hidden from accessibility because the Compose semantics
                    // below expose the same text and link actions, so nothing is announced twice.
                    importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                    // The update block below re-renders the same TextView on each recomposition
                    // with the latest text and style.
                    slot[0] = this
                }
            },
            modifier = modifier,
            update = { tv -> VerseTextRenderer.render(tv, text, language, font, look) },
        )
    }

    /**
     * Gives the node the plain footnote text and one custom action per link.
     */
    private fun Modifier.applyLinkSemantics(layout: FootnoteText, onReference: (Int) -> Unit): Modifier =
        semantics {
            text = AnnotatedString(layout.text)
            if (layout.links.isNotEmpty()) {
                // Each action is labelled with the link's text, e.g. text "See Jn 3:16" with a
                // link from 4 to 11 gives the label "Jn 3:16"; link bounds must lie within
                // layout.text or substring throws.
                customActions = layout.links.map { link ->
                    val label = layout.text.substring(link.start, link.end)
                    // Returning true reports the action as handled.
                    CustomAccessibilityAction(label) { onReference(link.index); true }
                }
            }
        }

    private fun scrollToReference(
        scope: CoroutineScope,
        listState: LazyListState,
        referenceIndex: Int,
    ) {
        // The scroll runs in the panel's remembered scope, so it is cancelled if the panel leaves
        // composition.
        scope.launch {
            // The reference index is first mapped to a list item position, since the body and
            // other items come before the passage cards.
            listState.scrollToItem(TextLayoutBuilder.toReferenceNumber(referenceIndex))
        }
    }

    // Falls back to the current locale's language when the footnote has no resource id.
    fun footnoteLanguage(note: BibleFootnoteSpan): String {
        val text = note.resourceId
        // An empty resource id takes the first branch; any other id is looked up in the book
        // repository.
        return if (text.length == 0) {
            ServiceLocator.getCurrentVideoLanguageTag().language
        } else {
            ServiceLocator.bookRepository.getResourceLanguage(note.resourceId)
        }
    }

    /**
     * Uses the tapped passage's own resource id and chapter, not the footnote's.
     */
    fun openReadChapter(
        activity: Activity,
        reference: BibleFootnotePassage,
        note: BibleFootnoteSpan,
    ) {
        // Always opens at chapter start with the passage's chapter, in the passage's version.
        BibleReadActivity.start(activity, reference.resourceId, reference.chapterUsfm, 1, false)
    }
}

/** Test tags of a footnote's passage cards. */
object FootnoteTestTags {
    /**
     * Suffixes are the card's list position, e.g. index 2 gives "reader.footnotePassageTitle_2".
     */
    fun passageTitle(index: Int) = "reader.footnotePassageTitle_$index"
    fun passageContent(index: Int) = "reader.footnotePassageContent_$index"
    fun readChapter(index: Int) = "reader.footnoteReadChapter_$index"
}
