/*
 * Orders AlbumDownloadInfoEntity values by albumId, ascending: an id lower than the other's gives
 * a negative result.
 */
package app.core

import com.beltelix.app.wedevotebible.model.AlbumDownloadInfoEntity
import java.util.Comparator

class AlbumDownloadInfoComparator<T> : Comparator<AlbumDownloadInfoEntity> {


  override fun compare(a: AlbumDownloadInfoEntity, b: AlbumDownloadInfoEntity): Int {
    return compareValues(a.albumId, b.albumId)
  }
}
