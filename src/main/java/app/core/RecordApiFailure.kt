/*
 * Restarts CFT under the shared lock, but only if it is already running.
 */
package app.core

fun RecordApiFailure(){
    synchronized(AppInitializer.lock) {
        if (AppInitializer.isRunning()) {
            AppInitializer.stopCft()
            AppInitializer.startCft()
        }
    }
}
