/*
 * Suspending remote loads that report success or failure through Result.
 */
package app.core

interface RemoteDataSource {
    suspend fun loadSummary(): Result<CachedEphemeralKey>
    suspend fun loadDetails(): Result<DetailData>
}
