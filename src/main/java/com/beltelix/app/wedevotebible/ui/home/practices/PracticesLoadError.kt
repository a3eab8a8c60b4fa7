package com.beltelix.app.wedevotebible.ui.home.practices

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.core.CommonWhiteButton
import app.core.Strings
import app.core.attrColor
import com.ralterix.bible.R

/** A failed load of the practices: the message and a retry button. */
@Composable
fun PracticesLoadError(onRetry: () -> Unit, modifier: Modifier = Modifier, messageTestTag: String = "", retryTestTag: String = "") {
    Column(modifier.fillMaxWidth(), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(Strings.labelLoadFailed, Modifier.testTag(messageTestTag), color = attrColor(R.attr.theme_neutral_02_color), fontSize = 15.sp)
        Spacer(Modifier.height(12.dp))
        CommonWhiteButton(Strings.buttonTitleTryAgain, onRetry, Modifier.testTag(retryTestTag))
    }
}
