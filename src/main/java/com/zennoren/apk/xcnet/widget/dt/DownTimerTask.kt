/*
 * Lets an outside ticker advance a view by calling taskRun once per tick.
 */
package com.zennoren.apk.xcnet.widget.dt

/**
 * Something that advances by one tick when an outside timer runs (once a second).
 */
interface DownTimerTask {
    fun taskRun()
}
