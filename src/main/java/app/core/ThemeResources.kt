package app.core

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** The colour the screen's theme gives [attr] (`R.attr.theme_...`). */
@Composable
fun themeColor(attr: Int): Color = Color(ThemeUtils.getAttrColor(LocalContext.current, attr))

/** `R.attr.theme_x.themeColor`: the same as [themeColor]. */
val Int.themeColor: Color
    @Composable get() = themeColor(this)

/** The drawable the screen's theme gives [attr], as a painter. */
@Composable
fun themePainter(attr: Int): Painter = painterResource(ThemeUtils.resolveAttrResId(LocalContext.current, attr))

/** A whole number of density-independent pixels (`16.appDp`). */
val Int.appDp: Dp
    get() = this.dp
