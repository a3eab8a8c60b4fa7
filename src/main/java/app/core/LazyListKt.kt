/*
 * Returns a fixed default of zero beyond-bounds items for lazy lists.
 */
package app.core

import androidx.compose.runtime.Composable

@Composable
fun defaultLazyListBeyondBoundsItemCount(): Int = 0
