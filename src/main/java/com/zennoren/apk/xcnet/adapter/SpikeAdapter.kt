/*
 * Shows flash-sale goods rows, each with a countdown, and drives all visible countdowns from one
 * repeating task. Binding fills the row's text, price and image, styles the button for the
 * upcoming or running mode, and gives the row's DownTimerView its times and a StateChange
 * listener. Attach and detach keep mTimers matched to the countdowns on screen. After start()
 * posts run(), it ticks that list and reposts itself about once a second; StateChange removes a
 * row's item when its countdown reaches the state that ends it.
 */
package com.zennoren.apk.xcnet.adapter

import android.app.Activity
import android.graphics.Color
import android.graphics.Paint
import android.widget.Button
import android.widget.TextView
import com.bumptech.glide.RequestManager
import com.chad.library.adapter.base.BaseViewHolder
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.base.BaseHolderAdapter
import com.zennoren.apk.xcnet.bean.GoodsSpike
import com.zennoren.apk.xcnet.widget.RmbTextLayout
import com.zennoren.apk.xcnet.widget.dt.DownTimerTask
import com.zennoren.apk.xcnet.widget.dt.DownTimerView
import com.zennoren.apk.xcnet.widget.dt.OnStateChangeListener
import com.zendarel.kotlin.warp.loadBitmap
import com.zendarel.kotlin.widget.loader.LoaderImageView

/**
 * upcoming switches rows between the "until start" and the "until end" labels and button styles.
 * run() ticks the attached countdowns once a second.
 */
class SpikeAdapter(private val glide: RequestManager, private val upcoming: Boolean) : BaseHolderAdapter<GoodsSpike, BaseViewHolder>(R.layout.item_spike_notice, 5), Runnable {

    /**
     * Holds only the countdowns of attached rows, and run() ticks exactly these, so rows scrolled
     * off screen are not ticked.
     */
    private val mTimers = ArrayList<DownTimerTask>();

    override fun convertNotNull(helper: BaseViewHolder, item: GoodsSpike) {
        helper.setText(com.zennoren.apk.frzh.R.id.tv_name, item.goodsTitle)
        val rtm = helper.getView<RmbTextLayout>(R.id.rtl_money);
        rtm.setText(item.goodsPrice)
        helper.addOnClickListener(R.id.bt_spike)
        val bt = helper.getView<Button>(R.id.bt_spike)
        val tv = helper.getView<TextView>(com.zennoren.apk.frzh.R.id.tv_hit)
        val oldPrice = helper.getView<TextView>(R.id.tv_old_money)
        val dtv = helper.getView<DownTimerView>(R.id.dtv_spike)
        dtv.setTime(item.current_time, item.start_time, item.end_time)
        // A new listener is built on each bind so that it captures the item this row now shows,
        // even when the view is recycled.
        dtv.setOnStateChangeListener(StateChange(upcoming, this, item))
        oldPrice.text = item.oldGoodsPrice
        // OR-ing keeps the existing paint flags, so repeating this on a recycled view still leaves
        // the strike-through flag set only once.
        oldPrice.paintFlags = oldPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        if (upcoming) {
            tv.text = "距开始"
            bt.text = "抢先看看"
            bt.setTextColor(Color.parseColor("#FF9900"))
            bt.setBackgroundResource(R.drawable.btn_orange_square_make)
        } else {
            tv.text = "距结束"
            bt.text = "立即秒杀"
            bt.setTextColor(Color.parseColor("#FFFFFF"))
            bt.setBackgroundResource(R.drawable.btn_orange_square)
        }
        val lv = helper.getView<LoaderImageView>(R.id.iv_img)
        glide.loadBitmap(item.goodsCover, lv)
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        val dtv = holder.getView<DownTimerView>(R.id.dtv_spike);
        // Guards against duplicates, which would make run() tick the same countdown twice per
        // second.
        if (!mTimers.contains(dtv)) {
            mTimers.add(dtv)
        }
        super.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        val dtv = holder.getView<DownTimerView>(R.id.dtv_spike);
        if (mTimers.contains(dtv)) {
            mTimers.remove(dtv)
        }
        super.onViewDetachedFromWindow(holder)
    }

    // Ticks every attached countdown, then reschedules itself in a second unless the host activity is finishing
    override fun run() {
        mTimers.forEach { it?.taskRun() };
        val rv = recyclerView;
        // A null recyclerView or a non-Activity context makes this test false, so the loop keeps
        // rescheduling until stop() is called.
        if (rv?.context is Activity && (rv?.context as Activity).isFinishing) {
            return;
        }
        mHandler.postDelayed(this, 1000)
    }


    fun start() {
        // Clearing first means repeated start() calls leave one pending loop instead of stacking
        // extra ticks.
        mHandler.removeCallbacks(this)
        mHandler.post(this)
    }

    fun stop() {
        mHandler.removeCallbacks(this)
    }

    private class StateChange(private val upcoming: Boolean, private val adapter: SpikeAdapter, private val item: GoodsSpike) : OnStateChangeListener {
        override fun onStateChange(preState: Int, newState: Int) {
            // The position is looked up when the state changes, not at bind time, because earlier
            // removals shift indices; -1 means the item is already gone.
            val index = adapter.data.indexOf(item);
            // Upcoming rows are dropped once their countdown reports ING, and running rows are
            // dropped at END.
            if (upcoming && newState == OnStateChangeListener.ING && index >= 0) {
                adapter.remove(index)
            } else if (!upcoming && newState == OnStateChangeListener.END && index >= 0) {
                adapter.remove(index)
            }
        }
    }
}
