package com.beltelix.app.wedevotebible.groups.reflections.mine

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** The space under the last reflection of the list. */
@Composable
fun buildBottomSpacerItemModifier() = Spacer(Modifier.fillMaxWidth().height(24.dp))
