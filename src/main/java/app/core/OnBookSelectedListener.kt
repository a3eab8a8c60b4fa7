// What the book catalog tells its screen (a book was chosen, the verse step switched): BookSelectionListener's other names.
package app.core

typealias OnBookSelectedListener = BookSelectionListener
typealias CatalogCallback = BookSelectionListener
