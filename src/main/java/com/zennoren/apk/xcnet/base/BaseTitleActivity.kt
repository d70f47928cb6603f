/*
 * Wraps each screen's layout in a title bar inside getLayoutView. The subclass hooks are read
 * there once with the launching intent: the title, the bar type, and the left and right texts,
 * each text shown and wired only when non-empty. Clicks on the right text and on the right image
 * both go to onRightClick; in bar type 1 the title gives way to a search box whose search key
 * calls onEditorAction.
 */
package com.zennoren.apk.xcnet.base

import android.content.Intent
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.zennoren.apk.xcnet.R
import com.zendarel.kotlin.base.BaseActivity
import com.zendarel.kotlin.warp.setGone

/**
 * An activity under a title bar: back, title, an optional left ("lift") text, right text and
 * right image. Title bar type 1 puts a search box in place of the title.
 */
abstract class BaseTitleActivity : BaseActivity() {

    /**
     * Kept even when no left text is set, so a subclass can fill and show it later.
     */
    var liftTextView: TextView? = null
        private set
    private var mRightImage: ImageView? = null

    /** The title; screens with a search box in the bar (type 1) may have none. */
    open fun getActivityTitle(intent: Intent?): String = ""

    /**
     * 1 swaps the title for the search box; any other value keeps the title.
     */
    open fun getTitleBarType(): Int = 0

    /** Right-hand text action; none when empty. */
    open fun getRightTitle(intent: Intent?): String = ""

    /** Left-hand text action; none when empty. */
    open fun getLiftTitle(intent: Intent?): String = ""

    open fun onRightClick(v: View) {}

    open fun onLiftClick(v: View) {}

    /** The search action of the title bar's search box (type 1). */
    open fun onEditorAction(editText: EditText?) {}

    /** As setGone: true shows the right image, false hides it. */
    fun setRightImageGone(visible: Boolean) {
        mRightImage?.setGone(visible)
    }

    /** The title bar with the layout below it; with layout -1 only the bar. */
    override fun getLayoutView(inflater: LayoutInflater, layout: Int): View? {
        // Inflated without a parent; the caller decides where the returned root goes.
        val root = inflater.inflate(R.layout.base_activity_title, null) as ViewGroup
        // The screen's layout is added inside root, below the title bar.
        if (layout != -1) inflater.inflate(layout, root, true)
        root.findViewById<View>(R.id.base_iv_back).setOnClickListener { onBackPressed() }
        val title = root.findViewById<TextView>(R.id.base_tv_title)
        title.text = getActivityTitle(intent)
        // The title text was already set above; here it is only hidden.
        if (getTitleBarType() == 1) {
            title.visibility = View.GONE
            val search = root.findViewById<EditText>(R.id.base_ed_search)
            search.visibility = View.VISIBLE
            // Hardware Enter counts only on its down event, so one press runs onEditorAction once;
            // the listener returns true only for the events it handled.
            search.setOnEditorActionListener { v, actionId, event ->
                val enter = event?.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN
                if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) onEditorAction(v as EditText)
                actionId == EditorInfo.IME_ACTION_SEARCH || enter
            }
        }
        val lift = root.findViewById<TextView>(R.id.base_tv_lift)
        val liftTitle = getLiftTitle(intent)
        if (liftTitle.isNotEmpty()) {
            lift.text = liftTitle
            lift.visibility = View.VISIBLE
            lift.setOnClickListener { onLiftClick(it) }
        }
        liftTextView = lift
        val right = root.findViewById<TextView>(R.id.base_tv_right)
        val rightTitle = getRightTitle(intent)
        if (rightTitle.isNotEmpty()) {
            right.text = rightTitle
            right.visibility = View.VISIBLE
            right.setOnClickListener { onRightClick(it) }
        }
        // The image's visibility is left to the layout and setRightImageGone; only its click is
        // set here.
        mRightImage = root.findViewById(R.id.base_iv_right)
        mRightImage?.setOnClickListener { onRightClick(it) }
        return root
    }
}
