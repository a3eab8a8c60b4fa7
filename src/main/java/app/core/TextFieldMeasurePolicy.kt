/*
 * Measures and places a text field built from children tagged by layoutId: the required
 * "TextField" and the optional "Leading", "Trailing", "Label" and "Hint". measure sizes the side
 * children first. It then gives the label, and after it the text field and hint, the width and
 * height that remain. It combines the sizes through TextFieldImpl and hands every placeable to
 * placeChildren. The intrinsic overrides repeat that combination from intrinsic sizes; as in
 * measure, calculateHeight yields the width figure and calculateWidth the height figure.
 */
package app.core

import app.core.bi
import androidx.compose.ui.layout.IntrinsicMeasurable
import androidx.compose.ui.layout.IntrinsicMeasureScope
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.offset

/**
 * The Float animationProgress is forwarded only to placeWithLabel and is unrelated to the Int
 * locals of the same name in measure.
 */
class TextFieldMeasurePolicy(
    private val singleLine: Boolean,
    private val animationProgress: Float,
    private val paddingValues: LayoutPadding
) : MeasurePolicy {
    companion object {
        /**
         * Chooses the placement by whether a label was measured.
         */
        fun placeChildren(
            label: Placeable?,
            bottomPaddingIfLabelIsEmpty: Int,
            labelBaseline: Int,
            width: Int,
            height: Int,
            textfield: Placeable,
            hintLabel: Placeable?,
            leadingPlaceable: Placeable?,
            trailingPlaceable: Placeable?,
            measurePolicy: TextFieldMeasurePolicy,
            labelProgress: Int,
            animationProgress: Int,
            density: Float,
            placeableScope: Placeable.PlacementScope
        ) {
            if (label != null) {
                // placeWithLabel gets the bottom padding minus the label baseline, floored at
                // zero. Padding 16 with baseline 10 gives 6, and baseline 20 gives 0. Its label
                // progress is the two Int arguments summed, e.g. 20 + 8 = 28.
                TextFieldImpl.placeWithLabel(
                    width = width,
                    height = height,
                    textField = textfield,
                    placeable = label,
                    hintLabel = hintLabel,
                    leadingPlaceable = leadingPlaceable,
                    trailingPlaceable = trailingPlaceable,
                    singleLine = measurePolicy.singleLine,
                    labelBaseline = (bottomPaddingIfLabelIsEmpty - labelBaseline).coerceAtLeast(0),
                    labelProgress = labelProgress + animationProgress,
                    animationProgress = measurePolicy.animationProgress,
                    density = density,
                    placeableScope = placeableScope
                )
            } else {
                // Without a label, the hint itself is the placeable, and paddingValues is passed
                // in place of the label values.
                TextFieldImpl.placeWithoutLabel(
                    width = width,
                    height = height,
                    textField = textfield,
                    placeable = hintLabel,
                    leadingPlaceable = leadingPlaceable,
                    trailingPlaceable = trailingPlaceable,
                    singleLine = measurePolicy.singleLine,
                    density = density,
                    paddingValues = measurePolicy.paddingValues,
                    placeableScope = placeableScope
                )
            }
        }
    }

    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        // The bottom padding feeds the label offset and the no-label shrink; the top padding is
        // taken from the label's height and from the content height in both cases.
        val labelPadding = paddingValues.bottom.roundToPx()
        val emptyLabelPadding = paddingValues.top.roundToPx()
        val contentPager = TextFieldImpl.inputPadding().roundToPx()
        // Side children and the label are measured without minimums, so an incoming minimum size
        // is not forced onto them.
        val padding = constraints.copy(minWidth = 0, minHeight = 0)
        val leadingPlaceable = measurables
            .find { it.layoutId == "Leading" }
            ?.measure(padding)
        val leadingSize = leadingPlaceable.widthOrZero
        val trailingPlaceable = measurables
            .find { it.layoutId == "Trailing" }
            ?.measure(padding.offset(-leadingSize))
        val offsetSum = leadingSize + trailingPlaceable.widthOrZero
        val labelConstraints = padding.offset(-offsetSum, -emptyLabelPadding)
        val labelPlaceable = measurables.find { it.layoutId == "Label" }?.measure(labelConstraints)
        val labelBaseline: Int = labelPlaceable?.let { placeable ->
            val baseline = placeable[bi.b()]
            // The label has no such baseline; fall back to its height.
            if (baseline == Int.MIN_VALUE) placeable.height else baseline
        } ?: 0
        // This is the larger of label baseline and bottom padding, e.g. baseline 20 and padding 16
        // give 20. Without a label the baseline is 0, so this is the bottom padding.
        val animationProgress = maxOf(labelBaseline, labelPadding)
        // This is the vertical space taken from the text field and hint. With a label it is top
        // padding + input padding + the value above, e.g. 12 + 8 + 20 = 40. Without a label it is
        // bottom + top padding, e.g. 16 + 12 = 28.
        val labelTranslation = if (labelPlaceable != null) {
            -emptyLabelPadding - contentPager - animationProgress
        } else {
            -labelPadding - emptyLabelPadding
        }
        // The text field keeps the incoming minimum width, reduced by the side widths, while the
        // minimum height is dropped; the hint also drops the minimum width.
        val contentHeight = constraints
            .copy(minHeight = 0)
            .offset(-offsetSum, labelTranslation)
        // first throws NoSuchElementException when no child carries the "TextField" id, so that
        // child is required.
        val textFieldPlaceable = measurables.first {
            it.layoutId == "TextField"
        }.measure(contentHeight)
        val hintLabelPlaceable = measurables.find {
            it.layoutId == "Hint"
        }?.measure(contentHeight.copy(minWidth = 0))
        // This call is fed the children's widths, and its result becomes the layout width.
        val textFieldHeight = TextFieldImpl.calculateHeight(
            leadingHeight = leadingSize,
            trailingHeight = trailingPlaceable.widthOrZero,
            textFieldHeight = textFieldPlaceable.width,
            labelHeight = labelPlaceable.widthOrZero,
            top = hintLabelPlaceable.widthOrZero,
            constraints = constraints
        )
        // This call is fed the children's heights plus the label space from above, and its result
        // becomes the layout height.
        val bannerHeight = TextFieldImpl.calculateWidth(
            textWidth = textFieldPlaceable.height,
            hasStartText = (labelPlaceable != null),
            labelWidth = animationProgress,
            leadingWidth = leadingPlaceable.heightOrZero,
            trailingWidth = trailingPlaceable.heightOrZero,
            endWidth = hintLabelPlaceable.heightOrZero,
            constraints = constraints,
            density = density,
            paddingValues = paddingValues
        )
        return layout(textFieldHeight, bannerHeight) {
            // labelProgress and animationProgress carry the baseline-or-padding value and the
            // input padding, which placeChildren adds together.
            placeChildren(
                label = labelPlaceable,
                bottomPaddingIfLabelIsEmpty = labelPadding,
                labelBaseline = labelBaseline,
                width = textFieldHeight,
                height = bannerHeight,
                textfield = textFieldPlaceable,
                hintLabel = hintLabelPlaceable,
                leadingPlaceable = leadingPlaceable,
                trailingPlaceable = trailingPlaceable,
                measurePolicy = this@TextFieldMeasurePolicy,
                labelProgress = animationProgress,
                animationProgress = contentPager,
                density = this@measure.density,
                placeableScope = this
            )
        }
    }

    /**
     * Width intrinsics go through intrinsicHeight and height intrinsics through intrinsicWidth,
     * matching measure, where calculateHeight yields the width.
     */
    override fun IntrinsicMeasureScope.minIntrinsicWidth(
        measurables: List<IntrinsicMeasurable>,
        height: Int
    ): Int = intrinsicHeight(measurables, height, ::minWidthOf)

    override fun IntrinsicMeasureScope.maxIntrinsicWidth(
        measurables: List<IntrinsicMeasurable>,
        height: Int
    ): Int = intrinsicHeight(measurables, height, ::maxWidthOf)

    override fun IntrinsicMeasureScope.minIntrinsicHeight(
        measurables: List<IntrinsicMeasurable>,
        width: Int
    ): Int = intrinsicWidth(measurables, width, ::minHeightOf)

    override fun IntrinsicMeasureScope.maxIntrinsicHeight(
        measurables: List<IntrinsicMeasurable>,
        width: Int
    ): Int = intrinsicWidth(measurables, width, ::maxHeightOf)

    /**
     * Computes an intrinsic height for the given width. Side children are asked with the full
     * width; the label, text field and hint get the width left once each present side child's max
     * intrinsic width is removed.
     */
    private fun IntrinsicMeasureScope.intrinsicWidth(
        measurables: List<IntrinsicMeasurable>,
        width: Int,
        intrinsicMeasurer: IntrinsicMeasurable.(Int) -> Int
    ): Int {
        // This holds the width still available, e.g. 300 minus side widths 48 and 24 leaves 228;
        // Constraints.Infinity is kept unchanged.
        var height = width

        val leadingWidth = measurables
            .find { it.layoutId == "Leading" }
            ?.let {
                height = if (height == Constraints.Infinity) height else height - it.maxIntrinsicWidth(Constraints.Infinity)
                it.intrinsicMeasurer(width)
            } ?: 0
        val trailingWidth = measurables
            .find { it.layoutId == "Trailing" }
            ?.let {
                height = if (height == Constraints.Infinity) height else height - it.maxIntrinsicWidth(Constraints.Infinity)
                it.intrinsicMeasurer(width)
            } ?: 0
        val labelWidth = measurables
            .find { it.layoutId == "Label" }
            ?.intrinsicMeasurer(height) ?: 0
        val textfieldWidth = measurables
            .first { it.layoutId == "TextField" }
            .intrinsicMeasurer(height)
        val placeholderWidth = measurables
            .find { it.layoutId == "Hint" }
            ?.intrinsicMeasurer(height) ?: 0

        // A label whose intrinsic size is 0 counts as no label, and Constraints() imposes no outer
        // bound.
        return TextFieldImpl.calculateWidth(
            textWidth = textfieldWidth,
            hasStartText = labelWidth > 0,
            labelWidth = labelWidth,
            leadingWidth = leadingWidth,
            trailingWidth = trailingWidth,
            endWidth = placeholderWidth,
            constraints = Constraints(),
            density = density,
            paddingValues = paddingValues
        )
    }

    /**
     * Computes an intrinsic width for the given height by asking every child with that same height
     * and combining the answers through calculateHeight.
     */
    private fun IntrinsicMeasureScope.intrinsicHeight(
        measurables: List<IntrinsicMeasurable>,
        height: Int,
        intrinsicMeasurer: IntrinsicMeasurable.(Int) -> Int
    ): Int {
        val textfieldHeight = measurables
            .first { it.layoutId == "TextField" }
            .intrinsicMeasurer(height)
        val labelHeight = measurables
            .find { it.layoutId == "Label" }
            ?.intrinsicMeasurer(height) ?: 0
        val trailingHeight = measurables
            .find { it.layoutId == "Trailing" }
            ?.intrinsicMeasurer(height) ?: 0
        val leadingHeight = measurables
            .find { it.layoutId == "Leading" }
            ?.intrinsicMeasurer(height) ?: 0
        val topHeight = measurables
            .find { it.layoutId == "Hint" }
            ?.intrinsicMeasurer(height) ?: 0

        return TextFieldImpl.calculateHeight(
            leadingHeight = leadingHeight,
            trailingHeight = trailingHeight,
            textFieldHeight = textfieldHeight,
            labelHeight = labelHeight,
            top = topHeight,
            constraints = Constraints()
        )
    }

    /**
     * These adapters let each intrinsic override pass one measuring function, by reference, in the
     * receiver form the helpers expect.
     */
    private fun minWidthOf(intrinsicMeasurable: IntrinsicMeasurable, height: Int): Int {
        return intrinsicMeasurable.minIntrinsicWidth(height)
    }

    private fun maxWidthOf(intrinsicMeasurable: IntrinsicMeasurable, height: Int): Int {
        return intrinsicMeasurable.maxIntrinsicWidth(height)
    }

    private fun maxHeightOf(intrinsicMeasurable: IntrinsicMeasurable, width: Int): Int {
        return intrinsicMeasurable.maxIntrinsicHeight(width)
    }

    private fun minHeightOf(intrinsicMeasurable: IntrinsicMeasurable, width: Int): Int {
        return intrinsicMeasurable.minIntrinsicHeight(width)
    }
}
