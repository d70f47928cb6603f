package com.zennoren.apk.xcnet.base

/**
 * Base of the collection-code screen; it loads like any signed-in screen.
 */
abstract class BaseGatherActivity : BaseSignActivity()
