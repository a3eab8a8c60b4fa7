/*
 * Suspending wrapper that delegates to AppInitializer.startAppCftInBackground.
 */
package app.core

suspend fun StartInBackground(){
    AppInitializer.startAppCftInBackground()
}
