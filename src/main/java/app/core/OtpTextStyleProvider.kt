/*
 * Builds the default OTP text style: centered, 24 sp, semibold, default font family, colored from
 * MaterialTheme.appColors.textColor. Being composable, it must be called during composition.
 */
package app.core

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

internal
object OtpTextStyleProvider {
	@Composable
	fun defaultTextStyle(): TextStyle {
		return TextStyle(
			color = MaterialTheme.appColors.textColor,
			textAlign = TextAlign.Center,
			fontSize = 24.sp,
			fontWeight = FontWeight.SemiBold,
			fontFamily = FontFamily.Default,
		)
	}
}
