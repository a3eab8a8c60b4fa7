/*
 * Passes each sheet event through f.c and hands the outcome to the constructor's handler.
 */
package app.core

internal class CustomerSheetEventAdapter(
  private val viewActionHandler: (com.stripe.android.customersheet.f) -> Unit,
) : EventListener3 {
  override fun onEvent(event: SheetEvent) =
    viewActionHandler(
      com.stripe.android.customersheet.f.c(event),
    )
}
