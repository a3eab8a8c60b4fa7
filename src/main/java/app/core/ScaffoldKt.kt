/*
 * Wraps Material Scaffold so screens get a top bar, with background and content colors taken from
 * FinancialConnectionsTheme.
 */
package app.core

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable

@Composable
fun FinancialConnectionsScaffold(
    topBar: @Composable () -> Unit,
    content: @Composable (PaddingValues) -> Unit
) {
   // Content receives the scaffold's inner padding and must apply it to stay clear of the top bar.
   Scaffold(
        topBar = topBar,
        backgroundColor = FinancialConnectionsTheme.colors.backgroundColor,
        contentColor = FinancialConnectionsTheme.colors.contentColor,
        content = content
    )
}
