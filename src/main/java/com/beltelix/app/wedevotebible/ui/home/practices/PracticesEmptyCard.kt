package com.beltelix.app.wedevotebible.ui.home.practices

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.core.attrColor
import com.ralterix.bible.R

/** A practices card with nothing to list: an icon, [title], and an optional action below. */
@Composable
fun ColumnScope.PracticesEmptyCard(title: String, iconRes: Int, action: (@Composable () -> Unit)? = null) {
    Spacer(Modifier.height(24.dp))
    Image(painterResource(iconRes), null, Modifier.size(40.dp).align(Alignment.CenterHorizontally))
    Spacer(Modifier.height(8.dp))
    Text(title, Modifier.align(Alignment.CenterHorizontally).padding(horizontal = 16.dp), color = attrColor(R.attr.theme_neutral_02_color), fontSize = 15.sp)
    if (action != null) {
        Spacer(Modifier.height(12.dp))
        androidx.compose.foundation.layout.Box(Modifier.align(Alignment.CenterHorizontally)) { action() }
    }
    Spacer(Modifier.height(24.dp))
}
