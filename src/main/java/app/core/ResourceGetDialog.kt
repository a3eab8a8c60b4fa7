package app.core

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import com.beltelix.app.wedevotebible.user.download.ResourceInformationActivity

/** Getting a resource the user may not read (a trial ended, or not yet had): its information screen, where it is downloaded. */
class ResourceGetDialog(private val activity: Activity, private val resourceId: String) {
    fun show(): AlertDialog = AlertDialog.Builder(activity)
        .setTitle(LocalizedStrings.labelGetDictionary)
        .setMessage(ServiceLocator.bookRepository.getResource(resourceId).resourceName)
        .setPositiveButton(LocalizedStrings.labelGetDictionary) { _, _ ->
            activity.startActivity(Intent(activity, ResourceInformationActivity::class.java)
                .putExtra("ResourceEntity", ServiceLocator.bookRepository.getResource(resourceId)))
        }
        .setNegativeButton(LocalizedStrings.buttonTitleCancel, null)
        .show()
}
