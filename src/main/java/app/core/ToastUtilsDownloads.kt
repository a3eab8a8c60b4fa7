package app.core

import android.app.Activity
import android.content.Intent
import com.beltelix.app.wedevotebible.user.download.DownloadDetailActivity

/** A downloaded album's own detail: the download detail screen over that album, of the same resource type. */
fun ToastUtils.openDownloadDetail(activity: Activity, typeId: String, seriesId: String, fileId: String) {
    activity.startActivity(Intent(activity, DownloadDetailActivity::class.java)
        .putExtra("type", typeId).putExtra("categoryId", fileId.ifEmpty { seriesId }))
}
