/*
 * Tracks live activities through lifecycle callbacks in a list ordered by creation and by last
 * resume, so topActivity is the list's tail. It runs onMainApplicationCreate only when the current
 * process is the app's main process. finishActivity uses the same list to start new screens from
 * the top activity and then finish every screen that was open.
 */
package com.zendarel.kotlin

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Process
import android.preference.PreferenceManager

/**
 * Keeps the stack of live activities and runs onMainApplicationCreate in the main process only.
 */
open class BaseApplication : Application() {

    val mPreferences: SharedPreferences by lazy { PreferenceManager.getDefaultSharedPreferences(this) }

    private val mActivities = ArrayList<Activity>()

    /** The activity resumed last, or created last when none has resumed since. */
    val topActivity: Activity?
        get() = mActivities.lastOrNull()

    override fun onCreate() {
        super.onCreate()
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                mActivities.add(activity)
            }

            override fun onActivityResumed(activity: Activity) {
                // Moves a known activity to the end. An activity never recorded at creation is not
                // added here.
                if (mActivities.remove(activity)) mActivities.add(activity)
            }

            override fun onActivityDestroyed(activity: Activity) {
                mActivities.remove(activity)
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
        val am = getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        // Finds this process's name by matching its pid among the running processes.
        val process = am?.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName
        // When the name cannot be found, the process is treated as the main one, so the setup
        // still runs.
        if (process == null || process == applicationInfo.processName) onMainApplicationCreate(this)
    }

    open fun onMainApplicationCreate(context: Context) {}

    /**
     * Finishes every live activity and starts the intents in order, the last one on top.
     */
    fun finishActivity(vararg intents: Intent) {
        // A snapshot is taken before any new screen starts, so only the activities that were
        // already open are finished.
        val list = ArrayList(mActivities)
        if (intents.isNotEmpty()) {
            // With no live activity, the application starts the intents, which needs
            // FLAG_ACTIVITY_NEW_TASK on the first one.
            val starter: Context = list.lastOrNull() ?: this.also { intents[0].addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
            starter.startActivities(intents)
        }
        list.forEach { it.finish() }
    }
}
