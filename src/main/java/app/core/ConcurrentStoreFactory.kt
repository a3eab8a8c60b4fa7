/*
 * Builds a new ConcurrentPreferenceStore when concurrent is true, else a new
 * SimplePreferenceStore.
 */
package app.core

/**
 * 按参数选择线程安全或普通的 PreferenceStore 实现。
 */
internal object ConcurrentStoreFactory {
    fun create(concurrent: Boolean): PreferenceStore = when {
        concurrent -> ConcurrentPreferenceStore()
        else -> SimplePreferenceStore()
    }
}
