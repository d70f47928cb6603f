/*
 * Collects options through chained setters. In start it packs them as extras for
 * FilePickerActivity and launches that screen for a result, from the fragment when one is set and
 * otherwise from the activity. Only start reads the fields, so the setters may be called in any
 * order before it. The result reaches the host's onActivityResult under mRequestCode.
 */
package com.zendarel.filepicker

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment
import java.io.File

/**
 * Picks pictures (or media) through the system picker, or one picture cropped to a ratio, and
 * returns local files to the caller's onActivityResult under the request code given:
 * - chooseMedia: extra "extra_result_selection", an ArrayList of file Uris (at most setMaxCount);
 * - chooseUCrop / dispatchUCropFile: read the file with getUCropFile(data).
 */
class FilePicker {

    private var mActivity: Activity? = null
    private var mFragment: Fragment? = null
    /**
     * True for a single cropped picture. chooseMedia clears it.
     */
    private var mCrop = false
    private var mImagesOnly = false
    /**
     * The number of picked items returned. Above 1, the system picker allows multi-select, but
     * only when not cropping.
     */
    private var mMaxCount = 1
    /**
     * U1X1, U3X2 or 0. FilePickerActivity treats any other value like 0, which means no cut.
     */
    private var mRatio = 0
    private var mRequestCode = 0

    fun withActivity(activity: Activity): FilePicker {
        mActivity = activity
        return this
    }

    /** The result goes to the fragment's onActivityResult. */
    fun withActivity(fragment: Fragment): FilePicker {
        mFragment = fragment
        return this
    }

    fun chooseMedia(): FilePicker {
        mCrop = false
        return this
    }

    fun onlyShowImages(): FilePicker {
        mImagesOnly = true
        return this
    }

    fun setMaxCount(count: Int): FilePicker {
        mMaxCount = count
        return this
    }

    fun requestCode(code: Int): FilePicker {
        mRequestCode = code
        return this
    }

    /** One picture cropped to ratio (U1X1, U3X2; 0 keeps it whole). */
    fun chooseUCrop(ratio: Int, requestCode: Int): FilePicker {
        mCrop = true
        mRatio = ratio
        mRequestCode = requestCode
        return this
    }

    /** A whole picture, returned under request code 255. */
    fun dispatchUCropFile() {
        // Ratio 0 re-encodes the picture without cutting it.
        chooseUCrop(0, 255).start()
    }

    fun start() {
        // With neither host set, start does nothing. A fragment that is not attached falls back to
        // mActivity.
        val context = mFragment?.activity ?: mActivity ?: return
        // A crop request always limits the picker to images, whatever onlyShowImages set.
        val intent = Intent(context, FilePickerActivity::class.java)
                .putExtra(FilePickerActivity.CROP, mCrop)
                .putExtra(FilePickerActivity.IMAGES_ONLY, mImagesOnly || mCrop)
                .putExtra(FilePickerActivity.MAX_COUNT, mMaxCount)
                .putExtra(FilePickerActivity.RATIO, mRatio)
        val fragment = mFragment
        // A fragment host takes precedence, so the fragment's own onActivityResult gets the
        // result.
        if (fragment != null) fragment.startActivityForResult(intent, mRequestCode) else mActivity?.startActivityForResult(intent, mRequestCode)
    }

    companion object {
        const val U1X1 = 1
        const val U3X2 = 2
        const val EXTRA_RESULT_SELECTION = "extra_result_selection"
        const val EXTRA_UCROP_FILE = "extra_ucrop_file"

        @JvmStatic
        fun from(activity: Activity): FilePicker = FilePicker().withActivity(activity)

        /** The cropped picture of a result, or null when there is none. */
        @JvmStatic
        fun getUCropFile(data: Intent?): File? = data?.getStringExtra(EXTRA_UCROP_FILE)?.let { File(it) }?.takeIf { it.exists() }
    }
}
