/*
 * Draws a clickable row badge whose touch area is padded vertically without changing the space it
 * takes in its parent. A GroupBadgeHitHost shared through LocalGroupBadgeHitHost supplies the
 * padding insets and gets the badge's coordinates after each layout; without one, default insets
 * are used. The minimum touch target is switched off for the badge and restored for its content.
 */
package app.core

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.layout.layout
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.platform.ViewConfiguration
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

/**
 * Static local with no default host, so every reader must handle null.
 */
val LocalGroupBadgeHitHost: ProvidableCompositionLocal<GroupBadgeHitHost?> =
  staticCompositionLocalOf { null }

@Composable
fun rememberGroupBadgeHitHost(): GroupBadgeHitHost {
  val touchTargetPx = with(LocalDensity.current) { 48.dp.toPx() }
  // Keyed on the pixel size, so a density change creates a new host instance.
  return remember(touchTargetPx) { GroupBadgeHitHost(touchTargetPx) }
}

@Composable
fun groupBadgeAvoidModifier(key: String): Modifier {
  return LocalGroupBadgeHitHost.current?.avoidModifier(key) ?: Modifier
}

@Composable
fun GroupBadge(
  modifier: Modifier = Modifier,
  onClick: (() -> Unit)? = null,
  tag: String? = null,
  verticalAlignment: Alignment.Vertical = Alignment.CenterVertically,
  content: @Composable RowScope.() -> Unit,
) {
  if (onClick == null) {
    // Without a click handler the badge is a plain row.
    Row(
      modifier = modifier,
      verticalAlignment = verticalAlignment,
      horizontalArrangement = Arrangement.Start,
    ) { content() }
    // Returning here skips the interaction source and hit padding, so a badge without a handler
    // uses the caller's modifier as is.
    return
  }

  val hitHost = LocalGroupBadgeHitHost.current
  val insets = hitHost?.insets ?: GroupBadgeOverlay.Insets.Default
  val interactionSource = remember { MutableInteractionSource() }
  // Pressed state drives the 0.6 alpha dimming, since indication is null and no ripple is drawn.
  val isPressed by interactionSource.collectIsPressedAsState()
  val viewConfiguration = LocalViewConfiguration.current
  // The badge sizes its own hit area, so no minimum touch target is enforced on it.
  val badgeViewConfiguration = remember(viewConfiguration) {
    // Every other property is delegated to the current configuration, so only the touch target
    // size differs.
    object : ViewConfiguration by viewConfiguration {
      override val minimumTouchTargetSize: DpSize = DpSize.Zero
    }
  }
  val density = LocalDensity.current
  CompositionLocalProvider(LocalViewConfiguration provides badgeViewConfiguration) {
    Row(
      modifier = modifier
        .onGloballyPositioned { coordinates ->
          hitHost?.update(coordinates)
        }
        .layout { measurable, constraints ->
          // Measure taller by the insets and shift up, so the padded hit area
          // does not change the size the badge takes in its parent.
          val topClip = insets.top
          // clipBuffer is the height the padding adds; with insets top 12 and bottom 8 it is 20,
          // so a 40px row is measured at 60.
          val clipBuffer = insets.bottom + topClip

          val placeable = measurable.measure(
            constraints.copy(
              minHeight = constraints.minHeight + clipBuffer,
              maxHeight = if (constraints.hasBoundedHeight) {
                // Unbounded max height stays unbounded, since adding to Constraints.Infinity would
                // overflow.
                constraints.maxHeight + clipBuffer
              } else {
                constraints.maxHeight
              },
            ),
          )

          // The buffer is taken off again and floored at zero, so in the example 60 becomes 40 and
          // a small child never gives a negative height.
          val visibleHeight = (placeable.height - clipBuffer).coerceAtLeast(0)
          layout(width = placeable.width, height = visibleHeight) {
            // Shifting up by the top inset lines the content up with the unpadded slot, while the
            // hit area extends above and below it.
            placeable.place(x = 0, y = -topClip)
          }
        }
        .then(if (tag != null) Modifier.testTag(tag) else Modifier)
        .clickable(
          interactionSource = interactionSource,
          indication = null,
          role = Role.Button,
          onClick = onClick,
        )
        .padding(
          top = with(density) { insets.top.toDp() },
          bottom = with(density) { insets.bottom.toDp() },
        )
        .alpha(if (isPressed) 0.6f else 1f),
      verticalAlignment = verticalAlignment,
      horizontalArrangement = Arrangement.Start,
    ) {
      // Restore the caller's view configuration for the badge content.
      CompositionLocalProvider(LocalViewConfiguration provides viewConfiguration) {
        content()
      }
    }
  }
}
