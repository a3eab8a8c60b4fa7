/*
 * Holds the theme that getCurrentTheme returns when this top-level value is first initialized.
 */
package app.core

val scope: Theme = getCurrentTheme()
