/*
 * Builder that copies a side and a dimming choice onto a DrawerPopupView; asCustom returns the
 * same view, on which show must still be called.
 */
package com.zendarel.popup

import android.content.Context
import com.zendarel.popup.core.DrawerPopupView
import com.zendarel.popup.enums.PopupPosition

/**
 * Entry point: `Popup.Builder(context).popupPosition(..).hasStatusBarShadow(..).asCustom(view).show()`.
 */
object Popup {

    /**
     * The context is ignored; the defaults are the right side with dimming on.
     */
    class Builder(@Suppress("UNUSED_PARAMETER") context: Context?) {
        private var mPosition = PopupPosition.Right
        private var mShadow = true

        fun popupPosition(position: PopupPosition): Builder {
            mPosition = position
            return this
        }

        /** Whether the screen behind the popup is dimmed. */
        fun hasStatusBarShadow(shadow: Boolean): Builder {
            mShadow = shadow
            return this
        }

        fun asCustom(popup: DrawerPopupView): DrawerPopupView {
            popup.position = mPosition
            popup.hasShadow = mShadow
            return popup
        }
    }
}
