/*
 * Moves Users/download.wd to Users/Backup/download.wd once it holds a download_items table and no
 * backup exists yet. It closes the database first and throws IllegalStateException if the backup
 * folder is unreadable or the rename fails.
 */
package app.core

object DownloadWdMigration : ContextConfigurer {
    override fun configure(context: DatabaseFileSystem) {
		val downloadsDbPath = context.resolvePath(relativePath = "Users/download.wd")
		if (!context.fileExists(downloadsDbPath)) {
			return
		}
		// Any error while probing counts as no table, so the file stays put.
		val hasDownloadItems = runCatching {
			context.hasTable(downloadsDbPath, "download_items")
		}.getOrDefault(false)
		if (!hasDownloadItems) {
			return
		}

		val backupDbPath = context.resolvePath(relativePath = "Users/Backup/download.wd")
		if (context.fileExists(backupDbPath)) {
			return
		}

		context.closeDatabase(downloadsDbPath)
		check(context.isReadable(context.resolvePath(relativePath = "Users/Backup")))
		val renamed = context.renameFile(downloadsDbPath, backupDbPath)
		check(renamed) { "无法保存旧 download.wd 升级快照" }
    }
}
