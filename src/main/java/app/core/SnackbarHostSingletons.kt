/*
 * Holds one shared composable lambda that renders each snackbar's data as a default Material
 * Snackbar.
 */
package app.core

import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarData
import androidx.compose.runtime.Composable

public object SnackbarHostSingletons {
  public val `snackbarHostLambda`: @Composable (SnackbarData) -> Unit = { snackbarData ->
    Snackbar(snackbarData)
  }
}
