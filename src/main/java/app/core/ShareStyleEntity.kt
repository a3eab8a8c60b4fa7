package app.core

/** A share card style: its layout, its thumbnail in the style list and its name for the share records. */
data class ShareStyleEntity(val index: Int, val layoutId: Int, val thumbnailId: Int, val name: String)
