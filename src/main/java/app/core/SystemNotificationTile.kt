package app.core

import android.content.res.Resources
import android.widget.ImageView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.beltelix.app.wedevotebible.model.SystemNotificationEntity
import com.ralterix.bible.R

/** Pixels as dp on this screen. */
fun Int.toDp(): Float = this / Resources.getSystem().displayMetrics.density

/** A system notification's tile of [width] x [height] dp: its picture, title and summary; a red dot while unread. */
@Composable
fun systemNotificationTile(width: Int, height: Int, onClick: () -> Unit, notification: SystemNotificationEntity, itemStyle: ListItemStyle) {
    Column(Modifier.width(width.dp).clip(RoundedCornerShape(12.dp)).background(attrColor(R.attr.theme_neutral_10_color)).clickable(onClick = onClick).testTag(itemStyle.testTag)) {
        Box(Modifier.fillMaxWidth().height((height / 2).dp)) {
            if (notification.imgPath.isNotEmpty()) AndroidView({ ImageView(it) }, Modifier.fillMaxSize()) { ImageLoader.loadImage(it, notification.imgPath, android.R.color.transparent) }
            if (notification.readed == 0) Box(Modifier.align(Alignment.TopEnd).padding(8.dp).size(8.dp).clip(CircleShape).background(attrColor(R.attr.theme_wd_main_red_color)))
        }
        Text(notification.title, Modifier.padding(12.dp, 8.dp), attrColor(R.attr.theme_neutral_01_color), 16.sp, fontWeight = FontWeight.Medium, maxLines = 2)
        Text(notification.summary, Modifier.padding(12.dp, 0.dp, 12.dp, 12.dp), attrColor(R.attr.theme_neutral_03_color), 14.sp, maxLines = 2)
    }
}
