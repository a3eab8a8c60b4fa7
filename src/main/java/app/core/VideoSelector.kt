/*
 * Chooses which file of a video to play, finds an episode's video, and shows a quality picker.
 * findClosestFile first looks for the largest downloaded file. Only if none exists does it fall
 * back to the file whose dimension is nearest the requested one. showQualityDialog makes one
 * option per file, preselects the one matching the current quality, and shows the dialog before
 * returning it.
 */
package app.core

import android.app.Dialog
import android.content.Context
import android.view.View
import com.beltelix.app.wedevotebible.constants.DownloadStatus
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeEntity
import com.beltelix.app.wedevotebible.model.VideoEntity
import com.beltelix.app.wedevotebible.model.VideoFileEntity
import kotlin.math.abs

object VideoSelector {

    fun findClosestFile(videoEntity: VideoEntity, dimension: Int): VideoFileEntity? {

        // A file counts here only if it has a non-empty fileId and status Succeed. A value of 0
        // means nothing counted, which also rules out files whose dimension is 0 or less. With 360
        // and 720 downloaded and 480 requested, 720 is returned and the request is ignored.
        var maxCompleted = 0
        for (file in videoEntity.files ?: emptyList()) {
            if (!file.fileId.isNullOrEmpty() && file.downloadStatus != null && file.downloadStatus == DownloadStatus.Succeed &&
                file.dimensions.toInt() > maxCompleted
            ) {
                maxCompleted = file.dimensions.toInt()
            }
        }

        if (maxCompleted > 0) {
            // A second pass returns the first file, in list order, whose dimension matches that
            // maximum.
            for (file in videoEntity.files ?: emptyList()) {
                if (!file.fileId.isNullOrEmpty() && file.downloadStatus != null && file.downloadStatus == DownloadStatus.Succeed &&
                    file.dimensions.toInt() == maxCompleted
                ) {
                    return file
                }
            }
        }

        // Download status is ignored here. With files of 360 and 720 and a request for 540, both
        // are 180 away, and the strict comparison keeps the first one, 360. The result is null
        // when files is null or empty.
        var closestFile: VideoFileEntity? = null
        var closestDiff = Int.MAX_VALUE
        for (file in videoEntity.files ?: emptyList()) {
            val diff = abs(file.dimensions.toInt() - dimension)
            if (closestDiff > diff) {
                closestDiff = diff
                closestFile = file
            }
        }

        return closestFile
    }

    fun getEpisodeVideo(episode: DevotionalEpisodeEntity): VideoEntity? {
        val devotionalEpisodeEntityList = arrayListOf(episode)
        // Only the first video returned is used, and an empty result gives null.
        val videoList = ServiceLocator.getSdk().getVideoDao().findByEpisodes(devotionalEpisodeEntityList);

        if (videoList.isNotEmpty()) {
            return videoList[0]
        }

        return null
    }

    fun showQualityDialog(
        context: Context,
        videoEntity: VideoEntity,
        videoQuality: Int,
        isFullScreen: Boolean,
        onDialogOptionSelected: (View, String, Any) -> Unit,
        onDismissEvent: () -> Unit,
    ): Dialog {

        var models = arrayListOf<SingleChoiceItem>()
        var choiceItem: QualityOption? = null
        // pos is the file's index in files. If several files match videoQuality, the last match
        // becomes the preselected item; if none match, choiceItem stays null.
        for ((pos, item) in videoEntity.files.orEmpty().withIndex()) {
            val singleChoiceItem = QualityOption(pos, item)
            if(videoQuality ==  item.dimensions.toInt()) {
                choiceItem = singleChoiceItem
            }
            models.add(singleChoiceItem)
        }

        val singleChoiceDialog = SingleChoiceDialog.Factory
            .build(context)
            .setItems(models)
            .setFullScreen(isFullScreen)
            .setSelectedItem(choiceItem)
            .setClickListener(onDialogOptionSelected)
            .create()

        // The dismiss listener is attached before show, so a dismissal right after showing still
        // reaches onDismissEvent.
        singleChoiceDialog
            .setOnDismissListener {
                onDismissEvent.invoke()
            }

        singleChoiceDialog.show()

        return singleChoiceDialog
    }
}
