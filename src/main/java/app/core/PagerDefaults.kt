/*
 * Pager helpers that turn layout measurements into scroll offsets, animate toward a target page,
 * and supply default layout values. They also create a saveable PagerState and step it to the next
 * or previous page. Offsets are measured along the orientation's main axis, width when horizontal
 * and height otherwise, and snap positions come from the layout's snapPositionalProvider.
 */
package app.core

import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.rememberSaveable
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope

/**
 * Asks the snap provider where page 0 sits in the viewport and clamps that position to
 * 0..mainAxisSize.
 */
private fun PagerLayoutInfo.calculatePageScrollOffset(pageCount: Int): Long {
    val mainAxisSize = if (orientation == Orientation.Horizontal) viewportSize.width else viewportSize.height
    val targetPageScrollOffsetPx = snapPositionalProvider
        .position(mainAxisSize, pageSize, beforeContentPadding, afterContentPadding, 0, pageCount)
    // targetPageScrollOffsetPx should be within scroll range
    return targetPageScrollOffsetPx.coerceIn(0, mainAxisSize).toLong()
}

public fun PagerMeasureInfo.calculateMaxScrollOffset(pageCount: Int): Long {
    // Content length is computed in Long because pageCount is widened first. For example, 3 pages
    // of 100 with spacing 10 and no padding give 3*110-10 = 320.
    val contentLength = pageCount.toLong() * (pageSize + pageSpacing) +
            beforeContentPadding + afterContentPadding -
            pageSpacing

    val mainAxisSize = if (orientation == Orientation.Horizontal) viewportSize.width else viewportSize.height
    // Subtracts the viewport space left after the last page's snapped position. With a 100
    // viewport and the last page snapped at 0, the result is 320-(100-0) = 220, and it never goes
    // below 0.
    return (contentLength - (mainAxisSize - snapPositionalProvider
        .position(mainAxisSize, pageSize, beforeContentPadding, afterContentPadding,
            pageCount - 1, pageCount
        ).coerceIn(0, mainAxisSize)
            )).coerceAtLeast(0L)
}

private suspend fun PagerScope.animateScrollToPage(
    targetPage: Int,
    targetPageOffsetToSnappedPosition: Float,
    animationSpec: AnimationSpec<Float>,
    updateTargetPage: ScrollScope.(Int) -> Unit
) {
    // The target is published before any scrolling, so observers see it for the whole animation.
    updateTargetPage(targetPage)

    val forward = targetPage > firstVisiblePage
    val visibleItems = lastVisiblePage - firstVisiblePage + 1

    // when the target lies outside the visible pages and is far away, snap close to it first
    val isOneOrLessPageAway = if (forward) {
        targetPage <= lastVisiblePage
    } else {
        targetPage >= firstVisiblePage
    }
    // With pages 0..1 visible and target 10, visibleItems is 2, so the pager snaps to page 8 first
    // and only the last stretch is animated.
    if (!isOneOrLessPageAway && abs(targetPage - firstVisiblePage) >= 3) {
        snapToPage(
            targetPage = if (forward) {
                (targetPage - visibleItems).coerceAtLeast(firstVisiblePage)
            } else {
                (targetPage + visibleItems).coerceAtMost(firstVisiblePage)
            },
            pageOffset = 0
        )
    }

    val targetDistancePx = calculateDistanceTo(targetPage) +
            targetPageOffsetToSnappedPosition

    var previousValue = 0f
    val initialTargetDistance = targetDistancePx
    // animate reports absolute values, and each delta is measured from what has actually been
    // consumed, so any distance scrollBy could not take is offered again on the next frame.
    animate(0f, initialTargetDistance, animationSpec = animationSpec) { currentValue, _ ->
        val delta = currentValue - previousValue
        val consumed = scrollBy(delta)
        previousValue += consumed
    }
}

internal val DefaultPageSize = 56.dp

/**
 * Density and font scale of 1 make dp-to-px conversions identity.
 */
private val UnitDensity = object : Density {
    override val density: Float = 1f
    override val fontScale: Float = 1f
}

/**
 * Empty placeholder layout: no pages, zero sizes and a measure result whose placeChildren does
 * nothing.
 */
internal val DefaultLayoutInfo: PagerLayoutInfo = PagerLayoutInfo(
    visiblePagesInfo = listOf(),
    pageSize = 0,
    pageSpacing = 0,
    afterContentPadding = 0,
    orientation = Orientation.Horizontal,
    mainAxisViewportSize = 0,
    beforeContentPadding = 0,
    reverseLayout = false,
    pagesCount = 0,
    null,
    null,
    0f,
    0,
    false,
    snapPositionalProvider = ItemPlacement.Start,
    layoutResult = object : MeasureResult {
        override val width: Int = 0
        override val height: Int = 0
        override val alignmentLines: Map<AlignmentLine, Int> = mapOf()
        override fun placeChildren() {
        }
    },
    isVertical = false,
    scope = CoroutineScope(EmptyCoroutineContext),
    density = UnitDensity,
    coreSize = Constraints(),
)

/**
 * Create and remember the default [PagerState].
 *
 * @param initialPage The page whose content will be displayed initially
 * @param initialPageOffsetFraction The offset of the initial page as a fraction of the page
 * @param pageCount Callback that will be invoked to obtain the latest page count.
 */
@Composable
public fun rememberPagerState(
    initialPage: Int = 0,
    initialPageOffsetFraction: Float = 0f,
    pageCount: () -> Int,
): PagerState = rememberSaveable(
    saver = PagerStateImpl.Saver
) {
    // Runs only when no saved state exists. The chained also reassigns pageCount on every
    // composition, so a restored state still reads the current count.
    PagerStateImpl(
        initialPage = initialPage,
        initialPageOffsetFraction = initialPageOffsetFraction,
        pageCount = pageCount
    )
}.also { it.pageCountState.value = pageCount }

/**
 * Scroll to the next page by animation
 */
public suspend fun PagerState.scrollToNextPage() {
    // On the last page this does nothing, so no out-of-range animation is started.
    if (currentPage + 1 < pageCount) {
        animateToPage(currentPage + 1)
    }
}

/**
 * Scroll to the previous page by animation
 */
public suspend fun PagerState.scrollToPreviousPage() {
    // On page 0 this does nothing.
    if (currentPage - 1 >= 0) {
        animateToPage(currentPage - 1)
    }
}
