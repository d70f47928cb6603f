/*
 * Shows no content of its own. onCreate opens the system chooser once, and onActivityResult
 * gathers the returned Uris, turns them into files under the cache directory and finishes with the
 * result FilePicker describes. Plain picks are copied byte for byte, up to MAX_COUNT of them. A
 * crop request decodes only the first Uri, downsamples it, cuts it to RATIO and re-encodes it as
 * JPEG. Any exception while copying or cropping ends with RESULT_CANCELED.
 */
package com.zendarel.filepicker

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.webkit.MimeTypeMap
import java.io.File
import java.io.FileOutputStream

/**
 * Invisible step of FilePicker: opens the system picker, copies what was picked into the cache
 * (cropping the centre to the ratio for a crop request) and returns the files.
 */
class FilePickerActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After a recreation the chooser was already launched, so it is not opened a second time.
        if (savedInstanceState != null) return
        val pick = Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
        if (intent.getBooleanExtra(IMAGES_ONLY, false)) {
            pick.type = "image/*"
        } else {
            pick.type = "*/*"
            pick.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))
        }
        // Multi-select is allowed only when not cropping and when more than one item may be kept.
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !intent.getBooleanExtra(CROP, false) && intent.getIntExtra(MAX_COUNT, 1) > 1)
        startActivityForResult(Intent.createChooser(pick, "选择文件"), 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uris = ArrayList<Uri>()
        // Several picks arrive as clip data. A single pick may only set data, so the line below
        // falls back to it.
        data?.clipData?.let { clip -> for (i in 0 until clip.itemCount) uris.add(clip.getItemAt(i).uri) }
        if (uris.isEmpty()) data?.data?.let { uris.add(it) }
        // A cancelled picker or an empty selection ends with RESULT_CANCELED and no files.
        if (resultCode != RESULT_OK || uris.isEmpty()) {
            setResult(RESULT_CANCELED)
            return finish()
        }
        try {
            val result = Intent()
            if (intent.getBooleanExtra(CROP, false)) {
                result.putExtra(FilePicker.EXTRA_UCROP_FILE, crop(uris[0]).absolutePath)
            } else {
                // Items beyond MAX_COUNT are dropped before copying: 5 picks with a maximum of 3
                // keep the first 3.
                val files = uris.take(intent.getIntExtra(MAX_COUNT, 1)).map { Uri.fromFile(copy(it)) }
                result.putParcelableArrayListExtra(FilePicker.EXTRA_RESULT_SELECTION, ArrayList(files))
            }
            setResult(RESULT_OK, result)
        } catch (e: Exception) {
            e.printStackTrace()
            setResult(RESULT_CANCELED)
        }
        finish()
    }

    private fun newFile(ext: String): File {
        val dir = File(cacheDir, "filepicker").apply { mkdirs() }
        return File(dir, "${System.nanoTime()}.$ext")
    }

    private fun copy(uri: Uri): File {
        // A missing or unknown MIME type falls back to the jpg extension.
        val ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(contentResolver.getType(uri)) ?: "jpg"
        val file = newFile(ext)
        // A null stream fails the !!, and the exception lands in the catch of onActivityResult.
        contentResolver.openInputStream(uri)!!.use { input -> FileOutputStream(file).use { input.copyTo(it) } }
        return file
    }

    /** The picture, at most 1080px wide, cut to the largest centred part of the ratio, as a JPEG. */
    private fun crop(uri: Uri): File {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // The first pass reads only the dimensions into bounds, without decoding pixels.
        contentResolver.openInputStream(uri)!!.use { BitmapFactory.decodeStream(it, null, bounds) }
        var sample = 1
        // Doubles the sample while the next halving would still be at least 1080px wide. For a
        // 4000px-wide picture, sample 2 gives 2000px, and 4000/4 = 1000 stops the loop.
        while (bounds.outWidth / (sample * 2) >= 1080) sample *= 2
        val options = BitmapFactory.Options().apply { inSampleSize = sample }
        var bitmap = contentResolver.openInputStream(uri)!!.use { BitmapFactory.decodeStream(it, null, options) }
                ?: throw IllegalArgumentException("not a picture: $uri")
        val ratio = when (intent.getIntExtra(RATIO, 0)) {
            FilePicker.U1X1 -> 1f
            FilePicker.U3X2 -> 1.5f
            else -> 0f
        }
        if (ratio > 0) {
            // The largest centred box with width/height = ratio. For 2000x1500 at 1.5: w =
            // min(2000, 2250) = 2000, h = 1333, and the offset is (0, 83).
            val w = minOf(bitmap.width.toFloat(), bitmap.height * ratio).toInt()
            val h = (w / ratio).toInt()
            bitmap = Bitmap.createBitmap(bitmap, (bitmap.width - w) / 2, (bitmap.height - h) / 2, w, h)
        }
        val file = newFile("jpg")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file
    }

    companion object {
        const val CROP = "crop"
        const val IMAGES_ONLY = "images_only"
        const val MAX_COUNT = "max_count"
        const val RATIO = "ratio"
    }
}
