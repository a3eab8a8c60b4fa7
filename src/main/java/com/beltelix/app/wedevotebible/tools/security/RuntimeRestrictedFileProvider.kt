/*
 * Wraps FileProvider so that query, getType, openFile and delete each return an empty or failing
 * result while APP.isStarting() is true, and otherwise hand the call to FileProvider unchanged.
 */
package com.beltelix.app.wedevotebible.tools.security

import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns

import androidx.core.content.FileProvider

import com.beltelix.app.wedevotebible.base.APP

import java.io.FileNotFoundException

class RuntimeRestrictedFileProvider : FileProvider() {
    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor {
        if (APP.isStarting()) {
            // Returns a cursor with zero rows instead of null, using the caller's projection or,
            // if none is given, the display name and size columns.
            return MatrixCursor(projection ?: arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE))
        }
        // Throws if FileProvider returns no cursor, because the declared return type is non-null.
        return super.query(uri, projection, selection, selectionArgs, sortOrder)!!
    }

    override fun getType(uri: Uri): String? {
        if (APP.isStarting()) {
            return null
        }
        return super.getType(uri)
    }

    @Throws(FileNotFoundException::class)
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        if (APP.isStarting()) {
            // Throws instead of returning null, so callers get the checked failure that openFile
            // declares.
            throw FileNotFoundException("App runtime is restricted")
        }
        return checkNotNull(super.openFile(uri, mode))
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        if (APP.isStarting()) {
            // Reports zero rows deleted and leaves the file in place.
            return 0
        }
        return super.delete(uri, selection, selectionArgs)
    }
}
