/*
 * A read-only content provider that serves cache-folder files, named by the URI's last path
 * segment, for the share intent that ShareBookListener builds. Every other operation does nothing.
 */
package com.lanlatra.novel.modules.reader.servicesimpl

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.File

/**
 * Lets the apps the share chooser starts read a shared file of the cache folder, given its name
 * (content://<package>.fileprovider/<name>); read access comes with the share intent's grant.
 */
class ShareProvider : ContentProvider() {
    override fun onCreate() = true

    /**
     * Every URI is reported as a JPEG, matching the shared cover.
     */
    override fun getType(uri: Uri) = "image/jpeg"

    /**
     * Only the name after the last slash is used, and the file is always opened read-only,
     * whatever mode is asked for.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(File(context!!.cacheDir, uri.lastPathSegment!!), ParcelFileDescriptor.MODE_READ_ONLY)

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
}
