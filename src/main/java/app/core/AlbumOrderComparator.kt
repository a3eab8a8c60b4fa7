/*
 * Orders DevotionalDownloadedAlbumEntity values by ascending albumId; equal ids compare as 0, so a
 * stable sort keeps their input order.
 */
package app.core

import com.beltelix.app.wedevotebible.model.DevotionalDownloadedAlbumEntity
import java.util.Comparator

class AlbumOrderComparator<T> : Comparator<DevotionalDownloadedAlbumEntity> {
  override fun compare(a: DevotionalDownloadedAlbumEntity, b: DevotionalDownloadedAlbumEntity): Int {
    return compareValues(a.albumId, b.albumId)
  }
}
