/*
 * Disposing dismisses the given loading dialog through LoadingDialogManager.
 */
package app.core

public class DisposableAction(private val owner: LifecycleHolder2, private val loadingDialog: LoadingDialog2) :
  Holder4 {
  override fun dispose() {
    LoadingDialogManager.dismissLoadingDialog(loadingDialog)
  }
}
