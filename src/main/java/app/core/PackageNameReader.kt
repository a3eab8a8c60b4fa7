/*
 * Returns the package name Android reports for the given application.
 */
package app.core

import android.app.Application

object PackageNameReader
{
	fun packageNameOf(application : Application) : String = application.packageName
}
