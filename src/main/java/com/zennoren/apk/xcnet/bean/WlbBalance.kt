/*
 * Single-value holder of a balance amount, 0.0 until set.
 */
package com.zennoren.apk.xcnet.bean

class WlbBalance {
    var balance = 0.0
}
