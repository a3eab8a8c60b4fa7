/*
 * Open subclass of BaseClient that adds no members of its own.
 */
package app.core

open class ApiBase : BaseClient()
