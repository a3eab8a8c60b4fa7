// The bottom/centre-placed dialog base: BaseDialog under the name its subclasses use.
package app.core

typealias PositionedDialog = BaseDialog
