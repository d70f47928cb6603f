/*
 * Kotlin extensions for starting activities from a context, a fragment or an activity, with one
 * typed extra or a bundle. Intents from a context go through intentOf, which adds the new-task
 * flag when the context is not an activity. Each single extra goes through putValue, which picks
 * the putExtra overload from the value's runtime type. Results of the for-result helpers come back
 * to the caller's own onActivityResult.
 */
package com.zendarel.kotlin.warp

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import java.io.Serializable

// The startActivityForResult helpers all use request code 1.
private const val REQUEST_CODE = 1

/** Puts the value under its runtime type; a null value puts nothing. */
private fun Intent.putValue(key: String, value: Any?): Intent {
    // The order decides the overload. String, Int and the other boxed types are also Serializable,
    // so they must match first to be readable with getStringExtra or getIntExtra. A Short is not
    // listed, so 5.toShort() goes as Serializable and getIntExtra will not find it. An object that
    // is neither Parcelable nor Serializable is stored as its toString().
    when (value) {
        is String -> putExtra(key, value)
        is Int -> putExtra(key, value)
        is Long -> putExtra(key, value)
        is Boolean -> putExtra(key, value)
        is Double -> putExtra(key, value)
        is Float -> putExtra(key, value)
        is Parcelable -> putExtra(key, value)
        is Serializable -> putExtra(key, value)
        null -> {}
        else -> putExtra(key, value.toString())
    }
    return this
}

private fun Context.intentOf(clazz: Class<out Activity>): Intent {
    val intent = Intent(this, clazz)
    if (this !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    return intent
}

fun Context.startActivity(clazz: Class<out Activity>) {
    startActivity(intentOf(clazz))
}

fun Context.startActivity(clazz: Class<out Activity>, key: String, value: Any?) {
    startActivity(intentOf(clazz).putValue(key, value))
}

fun Context.startActivity(clazz: Class<out Activity>, bundle: Bundle) {
    startActivity(intentOf(clazz).putExtras(bundle))
}

/** For callers that hold a context but are none (a dialog, say); a null context does nothing. */
@JvmName("startActivityFrom")
fun startActivity(context: Context?, clazz: Class<out Activity>) {
    // Kotlin compiles the Context.startActivity(clazz) extension to the same JVM signature, so the
    // JvmName above keeps the two apart.
    context?.startActivity(clazz)
}

fun Fragment.startActivity(clazz: Class<out Activity>) {
    startActivity(Intent(activity, clazz))
}

fun Fragment.startActivity(clazz: Class<out Activity>, key: String, value: Any?) {
    startActivity(Intent(activity, clazz).putValue(key, value))
}

fun Activity.startActivityForResult(clazz: Class<out Activity>) {
    startActivityForResult(Intent(this, clazz), REQUEST_CODE)
}

fun Activity.startActivityForResult(clazz: Class<out Activity>, key: String, value: Any?) {
    startActivityForResult(Intent(this, clazz).putValue(key, value), REQUEST_CODE)
}

fun Activity.startActivityForResult(clazz: Class<out Activity>, bundle: Bundle) {
    startActivityForResult(Intent(this, clazz).putExtras(bundle), REQUEST_CODE)
}

fun Activity.startActivityForResult(intent: Intent) {
    startActivityForResult(intent, REQUEST_CODE)
}

fun Fragment.startActivityForResult(clazz: Class<out Activity>) {
    startActivityForResult(Intent(activity, clazz), REQUEST_CODE)
}

fun Fragment.startActivityForResult(clazz: Class<out Activity>, key: String, value: Any?) {
    startActivityForResult(Intent(activity, clazz).putValue(key, value), REQUEST_CODE)
}

/** A null intent does nothing. */
fun Fragment.startActivityForResult(intent: Intent?) {
    if (intent != null) startActivityForResult(intent, REQUEST_CODE)
}

/** The page the user sees among the fragments of this activity, or null. */
fun FragmentActivity.getVisibleFragment(): Fragment? {
    // In a ViewPager, pages beside the current one are also added and visible; the user-visible
    // hint set by the pager adapter singles out the current page. When several match, the first in
    // the manager's list wins.
    return supportFragmentManager.fragments.firstOrNull { it.isVisible && it.userVisibleHint }
}

/** The page the user sees among the child fragments, or null. */
fun Fragment.getVisibleFragment(): Fragment? {
    return childFragmentManager.fragments.firstOrNull { it.isVisible && it.userVisibleHint }
}
