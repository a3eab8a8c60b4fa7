package app.core

import com.beltelix.app.wedevotebible.model.PraySubjectEntity

/** How removing a prayer item from the list works: the user's own item is deleted, another's is archived. */
enum class DeleteMode { DeleteMine, Archive }

fun PraySubjectEntity.deleteMode(): DeleteMode = if (isMine) DeleteMode.DeleteMine else DeleteMode.Archive
