/*
 * Builds a DataStoreImpl from a serializer, an optional corruption handler, migrations, a
 * coroutine scope and a file producer.
 */
package app.core

import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.datastore.core.Serializer
import kotlinx.coroutines.CoroutineScope
import java.io.File

public object DataStoreFactory {
    public fun <T> create(
        serializer: Serializer<T>,
        corruptionHandler: ProducerDataSource<T>?,
        migrations: List<DataMigration<T>>,
        scope: CoroutineScope,
        produceFile: () -> File,
    ): DataStore<T> {
        // A null handler is replaced with NoOpCorruptionHandler, so DataStoreImpl always receives
        // a non-null one.
        val delegate: DataProducer<T> = corruptionHandler ?: NoOpCorruptionHandler()
        // The migrations become the store's init tasks after going through IdUtil.combine and
        // being wrapped as an unmodifiable list.
        return DataStoreImpl(
            produceFile = produceFile,
            serializer = serializer,
            initTasksList = Lists.unmodifiable(IdUtil.combine(migrations)),
            corruptionHandler = delegate,
            scope = scope,
        )
    }
}
