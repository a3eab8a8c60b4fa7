/*
 * Builds a Preferences data store: DataStoreFactory handles serialization, corruption recovery and
 * migrations, and PreferencesDataStore wraps the result.
 */
package app.core

import java.io.File

object PreferencesDataStores {
    fun create(
        corruptionHandler: ProducerDataSource<ModelAttributes>?,
        migrations: List<DataMigration<ModelAttributes>>,
        scope: CoroutineScope,
        produceFile: () -> File
    ): DataStore<ModelAttributes> {

        val store = DataStoreFactory.create(
            serializer = PreferencesSerializer,
            corruptionHandler = corruptionHandler,
            migrations = migrations,
            scope = scope
        ) {
            val file = produceFile()
            // The check runs inside the file lambda, so a wrong extension throws
            // IllegalStateException when that lambda runs.
            check(file.extension == PreferencesSerializer.fileExtension) {
                "File extension for file: $file does not match required extension for Preferences file: ${PreferencesSerializer.fileExtension}"
            }
            file
        }

        return PreferencesDataStore(store)
    }
}
