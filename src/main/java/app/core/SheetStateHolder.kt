/*
 * Holds a single ModalSheetState, exposed read-only as sheetState.
 */
package app.core

class SheetStateHolder(val sheetState: ModalSheetState)
