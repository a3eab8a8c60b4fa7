package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private suspend fun syncSelectedData(scope: CoroutineScope, modules: List<SyncModule>) {
    // These modules run concurrently on their own dispatcher; the rest run one after another.
    modules.filter { it.isSyncEnabled }.forEach { module ->
        scope.launch(context = module.dispatcher) {
            syncSelectedItem(module)
        }
    }
    // Modules not flagged by isSyncEnabled upload one at a time, in list order, after the launches.
    modules.filter { !it.isSyncEnabled }.forEach { module ->
        syncSelectedItem(module)
    }
}
