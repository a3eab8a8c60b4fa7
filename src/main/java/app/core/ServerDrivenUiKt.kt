/*
 * Turns HTML strings into styled Spanned text in legacy mode for Compose.
 */
package app.core

import android.text.Html
import android.text.Spanned
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.stripe.android.financialconnections.ui.TextResource

fun htmlToSpanned(source: String): Spanned = Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY)

@Composable
fun rememberHtml(html: String): TextResource.Text = remember(html) { TextResource.Text(htmlToSpanned(html)) }
