/*
 * Gives access to the DECAL shader tile mode through one function.
 */
package app.core

import android.graphics.Shader

internal object DecalTileModeHolder {

    fun decalTileMode(): Shader.TileMode = Shader.TileMode.DECAL
}
