/*
 * Carries a code, an optional payload and target classes. A receiver passes its own class to check
 * or checkRefresh to decide whether to act.
 */
package com.zendarel.kotlin.bus

/**
 * A message of the in-process bus. what -1 asks for a refresh; clazz names the receivers, and
 * with none given every listener may take it.
 */
class EventMessage(val what: Int = -1, val data: Any? = null, vararg val clazz: Class<*>) {

    fun check(clazz: Class<*>): Boolean = this.clazz.isEmpty() || this.clazz.contains(clazz)

    fun checkRefresh(clazz: Class<*>): Boolean = what == -1 && check(clazz)
}
