/*
 * Selection UI helpers for a text field, all driven by the TextFieldSelectionManager passed in.
 * They provide a composable that draws one handle and routes its drag gestures to the manager, and
 * the point where a magnifier should sit during a drag. They also build the context menu and check
 * whether a handle lies within the visible bounds. The object keeps no state; every value is read
 * from the manager on each call.
 */
package app.core

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import kotlin.math.abs

object TextFieldSelectionHandles {
    @Composable
    fun TextFieldSelectionHandle(
        isStartHandle: Boolean,
        direction: ResolvedTextDirection,
        manager: TextFieldSelectionManager
    ) {
        // Keyed on isStartHandle and manager, so the observer is rebuilt only when one of them
        // changes; pointerInput is keyed on the observer and restarts gesture detection with it.
        val observer = remember(isStartHandle, manager) {
            manager.handleDragObserver(isStartHandle)
        }
        val positionProvider = remember(manager, isStartHandle) {
            // The lambda reads the handle position on each call, so the remembered provider still
            // follows later selection changes.
            OffsetProvider { manager.getHandlePosition(isStartHandle) }
        }

        // Despite its name, this is the selection's reversed flag, passed on as handlesCrossed.
        val layoutCoordinatesProvider = manager.value.selection.reversed

        Handle(
            positionProvider = positionProvider,
            isStartHandle = isStartHandle,
            direction = direction,
            handlesCrossed = layoutCoordinatesProvider,
            lineHeight = manager.getHandleLineHeight(isStartHandle),
            modifier = Modifier2.pointerInput(observer) {
                detectDownAndDragGesturesWithObserver(observer)
            }
        )
    }

    /**
     * Returns a packed Offset for the magnifier center, or the packed Offset.Unspecified when
     * there is no drag position, the transformed text is null or empty, no handle is being
     * dragged, or the state or layout is missing.
     */
    fun calculateSelectionMagnifierCenter(manager: TextFieldSelectionManager, magnifierSize: Long): Long {
        val selectionLayout = manager.currentDragPosition
        if (selectionLayout == null) {
            return Offset.Unspecified.packedValue
        }
        val t = selectionLayout.packedValue
        val backingATructuredContent = manager.transformedText
        if (backingATructuredContent == null || backingATructuredContent.length == 0) {
            return Offset.Unspecified.packedValue
        }
        val currentSelectionHandle = manager.draggingHandle ?: return Offset.Unspecified.packedValue

        val offset = when (currentSelectionHandle) {
            // The cursor and the start handle both anchor to selection.start.
            HandleType.Cursor, HandleType.SelectionStart -> manager.value.selection.start

            HandleType.SelectionEnd -> manager.value.selection.end
        }

        val adjustedOffset = manager.state?.layoutResult ?: return Offset.Unspecified.packedValue
        val textDelegate = manager.state?.textDelegate ?: return Offset.Unspecified.packedValue
        val backingATextLayoutResult = textDelegate.text ?: return Offset.Unspecified.packedValue
        // Maps the selection offset into the transformed text and clamps it to the text length, so
        // the line lookups get a valid index.
        val startOffset = manager.offsetMapping.originalToTransformed(offset)
            .coerceIn(0, backingATextLayoutResult.length)
        // Converts the drag point to inner text coordinates and keeps only its x, the float bits
        // in the high 32 bits of the packed value.
        val unspecified = Float.fromBits((adjustedOffset.translateDecorationToInnerCoordinates(t) shr 32).toInt())
        val layoutResult = adjustedOffset.value
        val lineForOffset = layoutResult.getLineForOffset(startOffset)
        val lineStart = layoutResult.getLineLeft(lineForOffset)
        val lineEnd = layoutResult.getLineRight(lineForOffset)
        // The x is clamped to the line's span whichever of left and right is larger. With left 10,
        // right 200 and a 101-pixel-wide magnifier, a drag at x 250 clamps to 200; the gap of 50
        // is not above 101/2 = 50, so the magnifier stays, while at x 251 it is hidden.
        val coercedX = unspecified.coerceIn(minOf(lineStart, lineEnd), maxOf(lineStart, lineEnd))
        // Hide the magnifier when the drag is farther than half its width from the line
        if (magnifierSize != IntSize.Zero.packedValue && abs(unspecified - coercedX) > (magnifierSize shr 32).toInt() / 2) {
            return Offset.Unspecified.packedValue
        }

        val top = layoutResult.getLineTop(lineForOffset)
        // y is the vertical middle of the line; with top 40 and bottom 60 this gives 50.
        val bottom = (layoutResult.getLineBottom(lineForOffset) - top) / 2 + top
        return Offset(coercedX, bottom).packedValue
    }

    /**
     * The returned lambda reads itemsAvailability each time it runs, so the menu shows the current
     * availability. It adds Cut, Copy, Paste and Select All in that order, and Autofill only when
     * AutofillSupport.isEnabled().
     */
    fun contextMenuActions(
        manager: TextFieldSelectionManager,
        contextMenuState: ContextMenuState,
        itemsAvailability: State<MenuItemsAvailability>
    ): (ContextMenuScope) -> Unit =
        { contextMenuScope: ContextMenuScope ->
            val menuItemsAvailability = itemsAvailability.value
            addContextMenuItem(
                contextMenuScope = contextMenuScope,
                contextMenuState = contextMenuState,
                textContextMenuItem = TextMenuItem.Cut,
                isEnabled = menuItemsAvailability.isCutAvailable
            ) { manager.cut() }
            addContextMenuItem(
                contextMenuScope = contextMenuScope,
                contextMenuState = contextMenuState,
                textContextMenuItem = TextMenuItem.Copy,
                isEnabled = menuItemsAvailability.isCopyAvailable
            ) { manager.copy(false) }
            addContextMenuItem(
                contextMenuScope = contextMenuScope,
                contextMenuState = contextMenuState,
                textContextMenuItem = TextMenuItem.Paste,
                isEnabled = menuItemsAvailability.isPasteAvailable
            ) { manager.paste() }
            addContextMenuItem(
                contextMenuScope = contextMenuScope,
                contextMenuState = contextMenuState,
                textContextMenuItem = TextMenuItem.SelectAll,
                isEnabled = menuItemsAvailability.isSelectAllAvailable
            ) { manager.selectAll() }
            if (AutofillSupport.isEnabled()) {
                addContextMenuItem(
                    contextMenuScope = contextMenuScope,
                    contextMenuState = contextMenuState,
                    textContextMenuItem = TextMenuItem.Autofill,
                    isEnabled = menuItemsAvailability.isAutofillAvailable
                ) { manager.autofill() }
            }
        }

    fun addContextMenuItem(
        contextMenuScope: ContextMenuScope,
        contextMenuState: ContextMenuState,
        textContextMenuItem: TextMenuItem,
        isEnabled: Boolean,
        onClick: () -> Unit
    ) {
        // Items that are not available are left out of the menu instead of being shown disabled.
        if (isEnabled) {
            contextMenuScope.item(
                data = ContextMenuTextItem(textContextMenuItem),
                onClick = ContextMenuItemOnClick(
                    onClick = onClick,
                    state = contextMenuState
                )
            )
        }
    }

    /**
     * Returns false when there are no layout coordinates or no visible bounds. Otherwise
     * containsInclusive is used, so a handle lying exactly on the edge counts as visible.
     */
    fun isHandleVisible(manager: TextFieldSelectionManager, isStartHandle: Boolean): Boolean {
        val textLayoutResult = manager.state?.layoutCoordinates ?: return false
        return textLayoutResult.visibleBounds()?.let { bounds ->
            bounds.containsInclusive(manager.getHandlePosition(isStartHandle))
        } ?: false
    }
}
