/*
 * Contract that takes a version name string and answers with a Boolean.
 */
package app.core

internal interface VersionChecker {

    fun checkAndRescheduleIfForced(versionName: String): Boolean
}
