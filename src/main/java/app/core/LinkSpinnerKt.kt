/*
 * Draws a looping spinner: a full background ring, with a 90-degree arc on top whose start angle
 * runs from 0 to 360 degrees every 1200 ms and then starts over.
 */
package app.core

import androidx.compose.runtime.Composable

@Composable
fun LinkSpinner(
    modifier: Modifier2 = Modifier2,
    color: Long = LinkTheme.colors.spinnerColor,
    bgColor: Long = LinkTheme.colors.spinnerTrackColor,
    strokeWidth: Dp = 6.dp
) {
    // Spinning Animation
    val infiniteTransition = rememberInfiniteTransition()
    // Restart jumps back to 0 after each cycle, and 0 and 360 degrees are the same angle, so the
    // loop shows no jump.
    val angle = infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(1200),
            repeatMode = RepeatMode.Restart
        )
    )

    Canvas(modifier = modifier) {
        val stroke = strokeWidth.toPx()
        // The ring uses the smaller side, while the arc box below uses the full width and height,
        // so the ring and the arc line up only on a square canvas.
        val canvasSize = size.minDimension
        // An inset of half the stroke keeps the arc's stroke inside the canvas; with a 48 px
        // canvas and a 6 px stroke, the arc box is 42 px wide and starts at (3,3).
        val topLeft = Offset(stroke / 2, stroke / 2)
        val arcSize = Size(size.width - stroke, size.height - stroke)
        
        // Background Ring
        drawCircle(
            color = bgColor,
            radius = canvasSize / 2 - stroke / 2,
            style = Stroke(width = stroke, cap = StrokeCap.Butt)
        )

        // Foreground Comet
        drawArc(
            color = color,
            startAngle = angle.value,
            sweepAngle = 90f,
            useCenter = false,
            topLeft = topLeft,
            size = arcSize,
            style = Stroke(width = stroke, cap = StrokeCap.Butt) // 强制 Butt 截断
        )
    }
}
