/*
 * Builds per-index keys for group comment, feed and plan tiles.
 */
package app.core

/** 分组 Tile 指定序号的 Key */
object TileIds {
    fun commentTileKey(index: Int) = "group.commentTile_$index"
    fun feedTileKey(index: Int) = "group.feedTile_$index"
    fun planTileKey(index: Int) = "group.planTile_$index"
}
