/*
 * Compresses bitmaps to JPEG files in one of two picture folders, through a shared write step.
 */
package com.zendarel.kotlin.util

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import java.io.File
import java.io.FileOutputStream

/**
 * Writes bitmaps as JPEG files named by the time and returns their paths.
 */
object FileUtil {

    /** Into the app's own picture folder on external storage (no permission needed). */
    fun bitmap2ExternalFile(context: Context, bitmap: Bitmap): String {
        // getExternalFilesDir gives null when external storage is not available; the app's
        // internal files folder is used then.
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.filesDir
        return write(dir, bitmap)
    }

    /** Into the shared picture folder of external storage. */
    @Suppress("DEPRECATION")
    fun bitmap2File(bitmap: Bitmap): String {
        return write(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), bitmap)
    }

    private fun write(dir: File, bitmap: Bitmap): String {
        dir.mkdirs()
        val file = File(dir, "${System.currentTimeMillis()}.jpg")
        // Quality 90 of 100. use closes the stream even when compress throws, and a failure to
        // open the file reaches the caller.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file.absolutePath
    }
}
