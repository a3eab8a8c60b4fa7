/*
 * A BaseException subclass with the fixed message "Mutation interrupted".
 */
package app.core

class MutationInterruptedException : BaseException("Mutation interrupted")
