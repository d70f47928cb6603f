/*
 * Builds and shows a modal text-input dialog with a title, an optional content line, one or two
 * input fields and an optional spinner, and hands the entered values to a two-argument callback
 * when the submit button is pressed. The init block inflates the layout and looks up the views.
 * Setter methods then adjust hints, line mode, length and visibility. onClick reads whichever
 * controls are visible and decides which values reach the callback. The companion factories create
 * the dialog, call the setters in a fixed order and usually show it.
 */
package com.zennoren.apk.xcnet.dialog

import android.app.Dialog
import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import com.zennoren.apk.xcnet.R
import com.zendarel.kotlin.util.DisplayUtil

/**
 * 带标题输入提示的dialog
 */
class EditNormalDialog(context: Context?) : Dialog(context, R.style.BaseDialog),
    View.OnClickListener {
    /**
     * Receives the submitted values; it stays null until set, and while it is null a submit press
     * neither dismisses the dialog nor shows any toast.
     */
    private var onAffirmClickListener: ((String?, String?) -> Unit)? = null
    private var mTextView: TextView
    private var mSpinner: Spinner? = null
    private var mEditText1: EditText? = null
    private var mEditText2: EditText? = null
    private var mContentTextView: TextView
    /**
     * When false, a blank first field (after trimming) is refused with a toast in the single-field
     * and spinner paths; only the factories taking an allowEmpty argument can set it to true.
     */
    private var allowEmpty = false

    /**
     * set edit hit
     */
    fun setEditHit(hits: Array<String>) {
        // Only arrays of length 1 or 2 change anything; an empty array or one with three or more
        // hints leaves both fields as they were.
        if (hits.size == 1) {
            mEditText1?.hint = hits[0]
        } else if (hits.size == 2) {
            mEditText1?.hint = hits[0]
            mEditText2?.hint = hits[1]
        }
    }

    /**
     * set two edit
     *
     * @param two true 显示两个输入框
     */
    fun setTwoEdit(two: Boolean) {
        // onClick checks this visibility to decide whether the second value is read, so hiding the
        // field also makes the callback receive an empty second value.
        mEditText2?.visibility = if (two) View.VISIBLE else View.GONE
    }

    /**
     * The title is also copied into the first field's hint, so any hint set later must come after
     * this call, as the factories do with setTextHit.
     */
    override fun setTitle(title: CharSequence?) {
        mTextView.text = title
        mEditText1?.hint = title
        // Only an exact match with this one title string gives the first field a 120 dp minimum
        // height and top-left text; the order-message factory relies on this.
        if (title != null && "订单留言" == title.toString()) {
            mEditText1?.minHeight = DisplayUtil.dp2px(context, 120f)
            mEditText1?.gravity = Gravity.TOP or Gravity.LEFT
        }
    }

    /**
     * 设置单行或者多行
     */
    fun setSingleLine(singleLine: Boolean) {
        mEditText1?.isSingleLine = singleLine
        // Multi-line mode caps each field at 5 visible lines.
        if (!singleLine) {
            mEditText1?.maxLines = 5
        }
        mEditText2?.isSingleLine = singleLine
        if (!singleLine) {
            mEditText2?.maxLines = 5
        }
    }

    /**
     * 设置输入长度
     */
    fun setEditTextLength(max: Int) {
        // One filter array is shared by both fields and replaces any filters they had; with max
        // 200, typed or pasted text beyond 200 characters is cut off.
        val filters = arrayOf<InputFilter>(InputFilter.LengthFilter(max))
        mEditText1?.filters = filters
        mEditText2?.filters = filters
    }

    /**
     * 设置高度
     */
    fun setEditTextMinHeight(min: Int) {
        // The min value goes through DisplayUtil.dp2px before use, and top-left gravity keeps the
        // text at the top of the taller box.
        mEditText1?.minHeight = DisplayUtil.dp2px(context, min.toFloat())
        mEditText1?.gravity = Gravity.TOP or Gravity.LEFT
        mEditText2?.minHeight = DisplayUtil.dp2px(context, min.toFloat())
        mEditText2?.gravity = Gravity.TOP or Gravity.LEFT
    }

    /**
     * set spinner  list
     */
    fun setSpinnerArray(list: Array<String>) {
        // Showing the spinner switches onClick to its spinner branch, which checks the selection
        // before looking at the second field.
        mSpinner?.visibility = View.VISIBLE
        mSpinner?.adapter = ArrayAdapter(context, R.layout.item_material_list, list)
        mSpinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Position 1 hides the first field, and onClick answers that choice with two empty
                // strings, so the text is not needed; every other position shows the field again.
                if (position == 1) {
                    mEditText1?.visibility = View.GONE
                } else {
                    mEditText1?.visibility = View.VISIBLE
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * 设置输入的文本
     */
    fun setText(text: String) {
        mEditText1?.setText(text)
    }

    /**
     * 内容设置
     */
    fun setContent(text: String) {
        mContentTextView.text = text
        // TextUtils.isEmpty only treats an empty string as empty, so a text of spaces still shows
        // the view.
        mContentTextView.visibility = if (TextUtils.isEmpty(text)) View.GONE else View.VISIBLE
    }

    /**
     * set edit hit
     */
    fun setTextHit(text: String) {
        // Only the first field's hint changes; setEditHit covers the second field.
        mEditText1?.hint = text
    }

    /**
     * set on affirm click listener
     */
    fun setOnAffirmClickListener(onAffirmClickListener: ((String?, String?) -> Unit)? = null) {
        this.onAffirmClickListener = onAffirmClickListener
    }

    /**
     * The close and exit buttons dismiss without calling the listener; because the dialog is not
     * cancelable, they are the only ways the dialog closes itself without submitting.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.dialog_close, R.id.bt_exit -> dismiss()
            R.id.bt_sub ->{
                // The first field is trimmed once here and reused by every branch below.
                val content: String = mEditText1?.text.toString().trim();
                // The spinner branch always returns, so the two-field and single-field paths below
                // run only when the spinner is hidden or no listener is set.
                if(mSpinner!= null && mSpinner?.visibility == View.VISIBLE && onAffirmClickListener !=null){
                    if(mSpinner?.getSelectedItemPosition() == 1){
                        // Each path dismisses before invoking, so the listener runs with the
                        // dialog already closed.
                        dismiss();
                        onAffirmClickListener?.invoke("","");
                        return;
                    } else {
                        // The emptiness check runs before the position-0 check, so with a blank
                        // field and nothing chosen the user sees only the empty-input toast.
                        if (TextUtils.isEmpty(content) && !allowEmpty) {
                            Toast.makeText(context, "输入内容不能为空", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Position 0 is never accepted as a choice; the user must pick another
                        // entry.
                        if(mSpinner?.getSelectedItemPosition() == 0){
                            Toast.makeText(context, "请选择快递公司", Toast.LENGTH_SHORT).show();
                            return;
                        }


                        dismiss()
                        // The first value is the selected entry's text and the second is the
                        // trimmed input, e.g. a list entry "A" and input " 123 " give ("A",
                        // "123").
                        onAffirmClickListener?.invoke(mSpinner?.selectedItem.toString(),content);

                    }
                    return;
                }
                // With the second field visible, neither value is checked for emptiness, whatever
                // allowEmpty says. The second value is passed trimmed.
                if (mEditText2 != null && mEditText2!!.visibility == View.VISIBLE && onAffirmClickListener != null) {
                    dismiss()
                    onAffirmClickListener?.invoke(content, mEditText2?.text?.toString()?.trim())
                } else {
                    if (onAffirmClickListener != null) {
                        // allowEmpty true lets a blank (after trim) first value through as an empty
                        // string.
                        if (TextUtils.isEmpty(content) && !allowEmpty) {
                            Toast.makeText(context, "输入内容不能为空", Toast.LENGTH_SHORT).show()
                        } else {
                            dismiss()
                            onAffirmClickListener?.invoke(content, "")
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * live
         */
        fun createLive(
            context: Context?,
            clickListener: ((String) -> Unit)? = null
        ): EditNormalDialog {
            return createSingle(
                context,
                "绑定主直播账号", "请输入主直播账号", clickListener
            )
        }

        /**
         * 单行
         */
        fun createSingle(
            context: Context?,
            title: String?,
            hit: String = "",
            clickListener: ((String) -> Unit)? = null
        ): EditNormalDialog {
            // Sets allowEmpty to false, so a blank entry is refused instead of passed on.
            val dialog = EditNormalDialog(context)
            dialog.allowEmpty = false
            dialog.setTitle(title)
            dialog.setTextHit(hit)
            dialog.setSingleLine(true)
            // Adapts the two-value callback to one value; the second value, always empty on this
            // path, is dropped.
            dialog.setOnAffirmClickListener { value, _ -> value?.let { clickListener?.invoke(it) } }
            return dialog
        }

        /**
         * 单行
         */
        fun showSingle(
            context: Context?,
            title: String?,
            text: String? = "",
            hit: String? = "",
            allowEmpty: Boolean = false,
            clickListener: ((String?) -> Unit)? = null
        ) {
            // Null title, text and hint become empty strings before delegating, and the dialog is
            // single-line.
            show(context, title ?: "", text ?: "", hit ?: "", true, allowEmpty) { value, _ -> value?.let { clickListener?.invoke(it) } }
        }

        /**
         * 单行
         */
        fun showSingleNumber(
            context: Context, title: String, text: String = "",
            clickListener: ((String) -> Unit)? = null
        ) {
            val dialog = EditNormalDialog(context)
            dialog.setTitle(title)
            dialog.setSingleLine(true)
            // Setting the hint after setTitle replaces the title hint that setTitle copied into
            // the field.
            dialog.mEditText1?.hint = text
            // Only the first field gets the numeric keyboard.
            dialog.mEditText1?.inputType = InputType.TYPE_CLASS_NUMBER
            dialog.setOnAffirmClickListener { value, _ -> value?.let { clickListener?.invoke(it) } }
            dialog.show()
        }

        /**
         * 显示dialog
         *
         * @param context  上下文
         * @param title    标题
         * @param clickListener 完成事件
         */
        fun show(
            context: Context?, title: String,
            clickListener: ((String?, String?) -> Unit)?
        ) {
            // Delegates with empty prefilled text.
            show(context, title, "", clickListener)
        }

        /**
         * 显示dialog
         *
         * @param context  上下文
         * @param title    标题
         * @param clickListener 完成事件
         */
        fun show(
            context: Context?, title: String?, text: String?,
            clickListener: ((String?, String?) -> Unit)?
        ) {
            // The hint is the prompt prefix joined to the title, e.g. a title of "X" gives the
            // prefix followed by X.
            show(context, title ?: "", text ?: "", "请输入" + title, clickListener)
        }

        /**
         * 显示订单留言dialog
         *
         * @param context  上下文
         * @param clickListener 完成事件
         */
        fun show(
            context: Context,
            clickListener: ((String?, String?) -> Unit)?
        ) {
            // Multi-line, and the title matches the string setTitle checks for, so the field gets
            // a 120 dp minimum height.
            show(context, "订单留言", "", "请输入留言", false, false, clickListener)
        }

        fun show(
            context: Context?,
            title: String,
            text: String,
            hit: String,
            clickListener: ((String?, String?) -> Unit)?
        ) {
            // Single-line with empty input refused.
            show(context, title, text, hit, true, false, clickListener)
        }

        /**
         * @param context     上下文
         * @param title       标题
         * @param text        输入框text
         * @param hit         输入框提示
         * @param singleLine  是否单行
         * @param allowEmpty     是否允许为空
         * @param clickListener 点击事件
         */
        fun show(
            context: Context?,
            title: String,
            text: String,
            hit: String,
            singleLine: Boolean,
            allowEmpty: Boolean,
            clickListener: ((String?, String?) -> Unit)?
        ) {
            // The order matters: setTitle overwrites the hint, so setTextHit must follow it to
            // leave the given hint in place.
            val dialog = EditNormalDialog(context)
            dialog.allowEmpty = allowEmpty
            dialog.setTitle(title)
            dialog.setText(text)
            dialog.setTextHit(hit)
            dialog.setSingleLine(singleLine)
            dialog.setOnAffirmClickListener(clickListener)
            dialog.show()
        }

        /**
         * 显示留言dialog
         *
         * @param context  上下文
         * @param title    标题
         * @param clickListener 点击事件
         */
        fun showMessage(
            context: Context?,
            title: String,
            clickListener: ((String?) -> Unit)?
        ) {
            // The 200-character cap, the 120 dp minimum height and the multi-line mode also apply
            // to the second field, which stays hidden.
            val dialog = EditNormalDialog(context)
            dialog.setTitle(title)
            dialog.setTextHit("最多可输入200个字")
            dialog.setEditTextLength(200)
            dialog.setEditTextMinHeight(120)
            dialog.setSingleLine(false)
            dialog.setOnAffirmClickListener { value, _ -> value?.let { clickListener?.invoke(it) } }
            dialog.show()
        }

        /**
         * 数字输入dialog
         *
         * @param context     上下文
         * @param title       标题
         * @param clickListener 点击事件
         */
        fun showInputNumber(
            context: Context, title: String,
            clickListener: ((String?, String?) -> Unit)?
        ) {
            val dialog = EditNormalDialog(context)
            dialog.setTitle(title)
            dialog.setSingleLine(true)
            // No hint is set after setTitle, so the field's hint stays equal to the title.
            dialog.mEditText1?.inputType = InputType.TYPE_CLASS_NUMBER
            dialog.setOnAffirmClickListener(clickListener)
            dialog.show()
        }

        /**
         * 数字输入dialog
         *
         * @param context     上下文
         * @param title       标题
         * @param hit1        第一个输入框提示
         * @param hit2        第二个输入框提示
         * @param clickListener 点击事件
         */
        fun showInputNumber(
            context: Context, title: String, hit1: String,
            hit2: String,
            clickListener: ((String?, String?) -> Unit)?
        ) {
            val dialog = EditNormalDialog(context)
            dialog.setTitle(title)
            dialog.setSingleLine(true)
            dialog.mEditText1?.hint = hit1
            dialog.mEditText1?.inputType = InputType.TYPE_CLASS_NUMBER
            // The field is made visible directly instead of through setTwoEdit; onClick then
            // passes both values without any emptiness check.
            dialog.mEditText2?.visibility = View.VISIBLE
            dialog.mEditText2?.hint = hit2
            dialog.setOnAffirmClickListener(clickListener)
            dialog.show()
        }

        /**
         * @param context     上下文
         * @param title       标题
         * @param content     内容
         * @param text        输入框text
         * @param hit         输入框提示
         * @param clickListener 点击事件
         */
        fun show(
            context: Context, title: String, content: String, text: String,
            hit: String,
            clickListener: ((String?, String?) -> Unit)?
        ) {
            // Delegates with single-line mode on.
            show(context, title, content, text, hit, true, clickListener)
        }

        /**
         * @param context     上下文
         * @param title       标题
         * @param content     内容
         * @param text        输入框text
         * @param hit         输入框提示
         * @param singleLine  是否单行
         * @param clickListener 点击事件
         */
        fun show(
            context: Context, title: String, content: String,
            text: String, hit: String, singleLine: Boolean,
            clickListener: ((String?, String?) -> Unit)?
        ) {
            // allowEmpty stays false here, so a blank entry is refused with a toast.
            val dialog = EditNormalDialog(context)
            dialog.setTitle(title)
            dialog.setText(text)
            dialog.setTextHit(hit)
            dialog.setContent(content)
            dialog.setSingleLine(singleLine)
            dialog.setOnAffirmClickListener(clickListener)
            dialog.show()
        }

        /**
         * show two edit
         *
         * @param context     上下文
         * @param title       标题
         * @param editHit     输入提示
         * @param clickListener 点击事件
         */
        fun showTwoEditText(
            context: Context?, title: String, editHit: Array<String>,
            clickListener: ((String?, String?) -> Unit)?
        ) {
            val dialog = EditNormalDialog(context)
            dialog.setTitle(title)
            dialog.setSingleLine(true)
            // Setting single-line first and then showing the second field means both fields are
            // single-line; the two-field branch of onClick then applies.
            dialog.setTwoEdit(true)
            dialog.setEditHit(editHit)
            dialog.setOnAffirmClickListener(clickListener)
            dialog.show()
        }

        /**
         * @param context     上下文
         * @param title       标题
         * @param editHit     输入提示
         * @param spinner     spinner
         * @param clickListener 点击事件
         */
        fun showSpinnerEditText(
            context: Context?, title: String, editHit: String,
            spinner: Array<String>,
            clickListener: ((String?, String?) -> Unit)?
        ) {
            val dialog = EditNormalDialog(context)
            dialog.setTitle(title)
            dialog.setSingleLine(true)
            // The one hint goes to the first field, and the spinner list replaces the single-field
            // path with the spinner checks in onClick.
            dialog.setEditHit(arrayOf(editHit))
            dialog.setSpinnerArray(spinner)
            dialog.setOnAffirmClickListener(clickListener)
            dialog.show()
        }
    }

    /**
     * The non-null view fields are assigned only here, after setContentView, because findViewById
     * can only find views once the layout is set.
     */
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_normal_edit)
        // Back presses and outside touches do not close the dialog, so it ends only through its
        // buttons.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        findViewById<View>(R.id.dialog_close).setOnClickListener(this)
        findViewById<View>(R.id.bt_exit).setOnClickListener(this)
        findViewById<View>(R.id.bt_sub).setOnClickListener(this)
        mTextView = findViewById(R.id.tv_title)
        mSpinner = findViewById(R.id.sp_list)
        mEditText1 = findViewById(R.id.et_real_1)
        mEditText2 = findViewById(R.id.et_real_2)
        mContentTextView = findViewById(R.id.tv_content)
    }
}
