/*
 * Which side a DrawerPopupView's panel slides in from.
 */
package com.zendarel.popup.enums

enum class PopupPosition { Left, Right }
