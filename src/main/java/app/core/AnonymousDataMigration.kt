package app.core

import com.beltelix.app.wedevotebible.model.AnonymousDataCountEntity

// What an anonymous user left behind, counted and moved to the signed-in identity (AnonymousDataMigrator does it).
interface AnonymousDataMigration {
    fun count(): AnonymousDataCountEntity
    fun migrate()
}
