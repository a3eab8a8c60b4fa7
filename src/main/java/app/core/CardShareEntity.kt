package app.core

/** The verse on a share card: its title, text and picture. */
data class CardShareEntity(var title: String = "", var content: String = "", var imageUrl: String? = null)
