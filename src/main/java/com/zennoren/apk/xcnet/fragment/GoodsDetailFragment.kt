/*
 * Shows one goods record in a fragment whose views are filled by setData, not at creation time.
 * setListener wires the clickable views, the collect toggle, the slide layout and the banner.
 * setData stores the record and the collected flag in mDetails and mCollect. It then writes
 * prices, the flash-sale countdown, stock, freight, shop, pickup point and HTML details into views
 * it looks up each time through requireView. Clicks, banner taps and the collect toggle all read
 * mDetails, so they act on the record last passed in. The countdown and the slide layout call back
 * into onStateChange and onStatusChanged to update the hint text and the up button.
 */
package com.zennoren.apk.xcnet.fragment

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.activity.MicroWebActivity
import com.zennoren.apk.xcnet.activity.PointListActivity
import com.zennoren.apk.xcnet.bean.SourceInfo
import com.zennoren.apk.xcnet.dialog.SharePostDialog
import com.zennoren.apk.xcnet.http.HttpItem
import com.zennoren.apk.xcnet.http.call.SubmitCallback
import com.zennoren.apk.xcnet.util.CxcAppUtil
import com.zennoren.apk.xcnet.widget.CornerImageView
import com.zennoren.apk.xcnet.widget.ItemWebView
import com.zennoren.apk.xcnet.widget.MixtureTextView
import com.zennoren.apk.xcnet.widget.RmbTextLayout
import com.zennoren.apk.xcnet.widget.check.CheckTextView
import com.zennoren.apk.xcnet.widget.check.ICheckView
import com.zennoren.apk.xcnet.widget.dt.DownTimerView
import com.zennoren.apk.xcnet.widget.dt.OnStateChangeListener
import com.zennoren.apk.xcnet.widget.impl.GlideLoaderImpl
import com.zendarel.banner.BannerView
import com.zendarel.kotlin.base.BaseFragment
import com.zendarel.kotlin.dialog.NormalDialog
import com.zendarel.kotlin.warp.loadBitmap
import com.zendarel.kotlin.warp.setGone
import com.zendarel.kotlin.warp.startActivityForResult
import com.zendarel.kotlin.warp.strike
import com.zendarel.kotlin.widget.loader.LoaderTextView
import com.zendarel.location.MapNavigationActivity
import com.zendarel.picture.ImagePreview
import com.zendarel.view.SlideDetailLayout

/**
 * Acts as its own listener for the collect toggle, clicks, slide status, banner taps and countdown
 * state, so each callback below is reached through the registrations in setListener and setData.
 */
class GoodsDetailFragment : BaseFragment(), ICheckView.OnCheckedChangeListener, View.OnClickListener
        , SlideDetailLayout.OnSlideDetailsListener, BannerView.OnItemClickListener, OnStateChangeListener {

    companion object {
        /**
         * Puts the record under "value" and the flag under "collect". initFragment here only calls
         * the base class, so this class never reads these arguments back, and setData must still
         * be called to fill the views.
         */
        fun newInstance(goods: SourceInfo?, collected: Boolean): Fragment {
            val args = Bundle()
            val fragment = GoodsDetailFragment()
            args.putParcelable("value", goods)
            args.putBoolean("collect", collected)
            fragment.arguments = args
            return fragment
        }

        /**
         * Creates the fragment without arguments; its views stay unfilled until setData runs.
         */
        fun newInstance(): Fragment {
            return GoodsDetailFragment()
        }
    }

    // Collected flag from the last setData call; setData pushes it into the collect toggle.
    private var mCollect: Boolean = false
    // Record from the last setData call and null before it. Click branches then either pass null
    // on or skip their work through ?. chains.
    private var mDetails: SourceInfo? = null

    override fun isAsyncInflater(): Boolean {
        return false
    }

    override fun getLayout(): Int {
        return R.layout.fragment_goods_details
    }

    // Each lookup uses ?., so a view missing from the layout is skipped instead of failing. The
    // banner gets its Glide loader with the carousel placeholder here, before setData supplies any
    // pictures.
    override fun setListener() {
        super.setListener()
        requireView().findViewById<CheckTextView>(R.id.ctv_collect)?.setOnCheckedChangeListener(this)
        requireView().findViewById<TextView>(R.id.tv_goods_code)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_goods_go_shop)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_goods_src)?.setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.ll_shop_list)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_pull_top)?.setOnClickListener(this)
        requireView().findViewById<LoaderTextView>(R.id.tv_goods_shop_phone)?.setOnClickListener(this)
        requireView().findViewById<LoaderTextView>(R.id.tv_goods_shop_address)?.setOnClickListener(this)
        requireView().findViewById<FloatingActionButton>(R.id.fab_up_slide)?.setOnClickListener(this)
        requireView().findViewById<SlideDetailLayout>(R.id.sv_switch)?.setOnSlideDetailsListener(this)
        requireView().findViewById<BannerView>(R.id.banner_goods)?.loadImage(GlideLoaderImpl(mGlide, -1, R.drawable.img_load_carousel))
        requireView().findViewById<BannerView>(R.id.banner_goods)?.setOnItemClickListener(this)
    }

    // Must run after the view exists, because every lookup goes through requireView, which throws
    // IllegalStateException when there is no view. A null goods still overwrites both fields but
    // changes no views, since the whole body sits inside mDetails?.apply.
    fun setData(goods: SourceInfo?, collected: Boolean) {
        this.mDetails = goods
        this.mCollect = collected
        mDetails?.apply {
            // Hidden on every fill; onStatusChanged shows it again only when the slide layout
            // reports OPEN.
            requireView().findViewById<FloatingActionButton>(R.id.fab_up_slide)?.hide()
            val goodsSeckill = getGoodsSeckill()
            // A flash-sale block with any nonzero status switches to the spike layout: limit, sale
            // price, struck original price, remaining stock and countdown. A missing block or
            // status 0 takes the normal branch with price, market price and sales count.
            if (goodsSeckill != null && goodsSeckill.status != 0) {
                // After the first inflate the stub leaves the hierarchy, so on a later call this
                // lookup returns null and the ?. skips it.
                requireView().findViewById<ViewStub>(R.id.view_sub_spike)?.inflate()
                requireView().findViewById<LinearLayout>(R.id.ll_price_num)?.setGone(false)
                requireView().findViewById<RmbTextLayout>(R.id.rtl_goods_price)?.setGone(false)
                // 限购
                requireView().findViewById<LoaderTextView>(R.id.tv_xg)?.apply {
                    this.text = String.format("限购%d件", goodsSeckill.limit_num)
                }
                // 秒杀价格
                requireView().findViewById<RmbTextLayout>(R.id.rtl_ms_jia)?.apply {
                    this.setText(goodsSeckill.price.toString())
                }
                // 原价
                requireView().findViewById<RmbTextLayout>(R.id.rtl_yuan_jia)?.apply {
                    textView.strike(mDetails?.getGoodsPrice_2()?.toString())
                }
                // 仅剩
                requireView().findViewById<LoaderTextView>(R.id.tv_jinsheng)?.apply {
                    this.text = String.format("仅剩%d件", goodsSeckill.stock)
                }
                requireView().findViewById<LoaderTextView>(R.id.tv_miaosha_hit)?.apply {
                    // Status 1 gets the countdown-to-start hint. Every other nonzero status gets
                    // the countdown-to-end hint, which onStateChange also sets when the timer
                    // reports ING.
                    if (goodsSeckill.status == 1) {
                        text = "距秒杀开始还有"
                    } else {
                        text = "距秒杀结束还有"
                    }
                }
                // 秒杀时间
                requireView().findViewById<DownTimerView>(R.id.dtv_goods)?.setTime(goodsSeckill.current_time, goodsSeckill.start_time, goodsSeckill.end_time)
                requireView().findViewById<DownTimerView>(R.id.dtv_goods)?.useDefaultTimerTask()
                requireView().findViewById<DownTimerView>(R.id.dtv_goods)?.addOnStateChangeListener(this@GoodsDetailFragment)
                (activity as? OnStateChangeListener)?.let {
                    requireView().findViewById<DownTimerView>(R.id.dtv_goods)?.addOnStateChangeListener(it)
                }
            } else {
                requireView().findViewById<RmbTextLayout>(R.id.rtl_goods_price)?.apply {
                    // The shown price comes from CxcAppUtil.formatPrice, which is given the second
                    // goods price and the score price together.
                    this.setText(CxcAppUtil.formatPrice(mDetails?.getGoodsPrice_2(), mDetails?.getScorePrice()))
                }
                requireView().findViewById<LoaderTextView>(R.id.tv_goods_src_price)?.apply {
                    strike(String.format("原价: %.2f起", mDetails?.marketPrice))
                }
                requireView().findViewById<LoaderTextView>(R.id.tv_goods_nums)?.apply {
                    // The shown sales figure is the extra count plus the real count, so 20 extra
                    // and 5 sold display "销量: 25".
                    this.text = String.format("销量: %d", mDetails?.getGoods_nums_extra()!! + mDetails?.goodsNums!!)
                }
            }
            requireView().findViewById<LoaderTextView>(R.id.tv_goods_stock).text = String.format("库存: %d", mDetails?.goodsStock)
            requireView().findViewById<TextView>(R.id.tv_goods_mode).setGone(true)
            requireView().findViewById<TextView>(R.id.tv_goods_mode).text = mDetails?.getGoodModeString()
            // 免单卡或红包卡抵扣比例
            if (mDetails?.getCard1_support() == 1) {
                requireView().findViewById<TextView>(R.id.tv_goods_ratio).setGone(true)
                requireView().findViewById<TextView>(R.id.tv_goods_ratio).text = "免单卡商品"
            } else {
                // A positive rate is divided by 100 with integer division, and %% prints a literal
                // percent sign, so 5000 shows "红包卡抵扣50%" and 150 shows 1%. A null or non-positive
                // rate makes takeIf yield null, so the elvis branch calls setGone(false) on the
                // same view.
                mDetails?.getRedcard_rate()?.takeIf { it > 0 }?.apply {
                    requireView().findViewById<TextView>(R.id.tv_goods_ratio).setGone(true)
                    requireView().findViewById<TextView>(R.id.tv_goods_ratio).text = String.format("红包卡抵扣%d%%", mDetails?.getRedcard_rate()!! / 100)
                }?:let {
                    requireView().findViewById<TextView>(R.id.tv_goods_ratio).setGone(false)
                }
            }

            // A freight of 8.0 shows "运费8.0元起", using the Double's own string form. Zero or
            // missing freight shows the freight name instead.
            requireView().findViewById<LoaderTextView>(R.id.t_freight_price).text = if ((mDetails?.freight?.freight ?: 0.0) > 0.0) "运费${mDetails?.freight?.freight}元起" else mDetails?.freight?.name
            // A null or empty ship address falls back to the label "商家仓库".
            requireView().findViewById<LoaderTextView>(R.id.t_freight_address).text = if (TextUtils.isEmpty(mDetails?.freight?.shipAddress)) "商家仓库" else mDetails?.freight?.shipAddress

            requireView().findViewById<CheckTextView>(R.id.ctv_collect)?.setCheckedNoChange(mCollect)
            // The banner pictures come from picList, the same list onItemClick uses to build the
            // preview.
            requireView().findViewById<BannerView>(R.id.banner_goods)?.setBannerData(mDetails?.picList, R.drawable.img_load_carousel, -1)
            mGlide.loadBitmap(mDetails?.shop?.logoPicpath, requireView().findViewById<CornerImageView>(R.id.iv_goods_shop_icon), R.drawable.img_load_cover)
            requireView().findViewById<MixtureTextView>(R.id.zl_goods)?.text = (mDetails?.getGoodsName() ?: "")
            // Passes a resource id of 0 whenever isCapture is not true.
            requireView().findViewById<MixtureTextView>(R.id.zl_goods)?.setImage(if (mDetails?.isCapture == true) R.drawable.ic_goods_zhua else 0)

            requireView().findViewById<LoaderTextView>(R.id.tv_goods_shop_phone)?.text = mDetails?.shop?.phone
            requireView().findViewById<LoaderTextView>(R.id.tv_goods_shop_address)?.text = mDetails?.shop?.address
            requireView().findViewById<LoaderTextView>(R.id.tv_goods_shop_name)?.text = mDetails?.shop?.shopName
            // With a null base URL the WebView treats the page as about:blank, so relative links
            // in the HTML have nothing to resolve against.
            requireView().findViewById<ItemWebView>(R.id.iwv_content)?.loadDataWithBaseURL(null, mDetails?.goodsDetailsHtml, "text/html; charset=UTF-8", "UTF-8", null)
            // The source link follows whether a source URL is present; onClick opens that URL in
            // MicroWebActivity.
            requireView().findViewById<TextView>(R.id.tv_goods_src)?.setGone(!TextUtils.isEmpty(this.getGoodsSourceurl()))

            // The distance is formatted to two decimals, so 3.456 shows "3.46km".
            if (this.getPickedUp() != null) {
                requireView().findViewById<RelativeLayout>(R.id.ll_shop_list)?.setGone(true)
                requireView().findViewById<TextView>(R.id.tv_shop_list_name).text = String.format("自提点: %s", mDetails?.getPickedUp()?.getName())
                requireView().findViewById<TextView>(R.id.tv_shop_list_add).text = mDetails?.getPickedUp()?.getAddresss()
                requireView().findViewById<TextView>(R.id.tv_shop_list_num).text = String.format("%.2fkm", mDetails?.getPickedUp()?.getDistance())
            } else {
                requireView().findViewById<RelativeLayout>(R.id.ll_shop_list)?.setGone(false)
            }
        }
    }

    override fun initFragment(savedInstanceState: Bundle?, args: Bundle?) {
        super.initFragment(savedInstanceState, args)
    }

    // Only ING and END change the hint; any other state keeps the text that setData set.
    override fun onStateChange(preState: Int, newState: Int) {
        if (newState == OnStateChangeListener.ING) {
            requireView().findViewById<LoaderTextView>(R.id.tv_miaosha_hit)?.text = "距秒杀结束还有"
        } else if (newState == OnStateChangeListener.END) {
            requireView().findViewById<LoaderTextView>(R.id.tv_miaosha_hit)?.text = "秒杀已结束"
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        requireView().findViewById<DownTimerView>(R.id.dtv_goods)?.stop()
    }

    // Compares the clicked view by equality against fresh lookups, branch by branch. The first
    // match runs, and an unmatched view does nothing.
    override fun onClick(v: View?) {
        when (v) {
            requireView().findViewById<TextView>(R.id.tv_goods_code) -> {
                SharePostDialog(mBaseActivity, mDetails).show()
            }
            requireView().findViewById<LoaderTextView>(R.id.tv_goods_shop_phone) -> NormalDialog.showTel(getActivity(), mDetails?.shop?.phone)
            requireView().findViewById<LoaderTextView>(R.id.tv_goods_shop_address) -> {
                // A null shop skips navigation. Missing coordinates go to MapNavigationActivity as
                // 0.0.
                mDetails?.shop?.also {
                    val intent = Intent(activity, MapNavigationActivity::class.java)
                    intent.putExtra("ADDRESS", it.address) // 地址
                    intent.putExtra("CITY", it.city) // 城市
                    intent.putExtra("LATITUDE", it.latitude?.toDouble()?:0.0)
                    intent.putExtra("LONGITUDE", it.longitude?.toDouble()?:0.0)
                    startActivity(intent)
                }
            }
            requireView().findViewById<TextView>(R.id.tv_goods_go_shop) -> CxcAppUtil.startShop(this, mDetails)
            requireView().findViewById<TextView>(R.id.tv_goods_src) -> {
                startActivityForResult(MicroWebActivity::class.java, "url", mDetails?.getGoodsSourceurl())
            }
            requireView().findViewById<RelativeLayout>(R.id.ll_shop_list) -> {
                // The string template turns srcId into a String extra even when it is null.
                startActivityForResult(PointListActivity::class.java, "srcId", "${mDetails?.srcId?:""}")
            }
            // The pull text opens the slide layout and the FAB closes it; onStatusChanged shows
            // the FAB only while the layout is open.
            requireView().findViewById<TextView>(R.id.tv_pull_top) -> requireView().findViewById<SlideDetailLayout>(R.id.sv_switch).smoothOpen(true) // 打开
            requireView().findViewById<FloatingActionButton>(R.id.fab_up_slide) -> requireView().findViewById<SlideDetailLayout>(R.id.sv_switch).smoothClose(true) // 关闭
        }
    }

    // Does nothing when the fragment has no host activity. Otherwise it collects every non-null pf
    // path and opens the shared ImagePreview at the tapped position with drag-to-close on.
    override fun onItemClick(banner: BannerView?, model: Any?, view: View?, position: Int) {
        activity?.let { host ->
            val images = arrayListOf<String>()
            mDetails?.picList?.forEach { if (it.getPfPath() != null) it.getPfPath()?.let { path -> images.add(path) } }
            ImagePreview.getInstance().apply {
                setContext(host)
                isShowCloseButton = true
                isEnableClickClose = false
                isEnableDragClose = true
                setIndex(position).setImageList(images).start()
            }
        }
    }

    // Returns the base activity's login check, or false when there is no base activity.
    override fun beforeCheckedChanged(view: ICheckView): Boolean {
        return mBaseActivity?.checkLogin() ?: false
    }

    // Sends the same goods id as both goods_id and goods_ids. Checked calls userCollectGoods and
    // unchecked calls userCancelCollectGoods, and SubmitCallback bound to this fragment handles
    // the reply.
    override fun onCheckedChanged(view: ICheckView, isChecked: Boolean) {
        val map = tokenMap("goods_id" to mDetails?.goodsId, "goods_ids" to mDetails?.goodsId)
        mHttpUtil.execute(HttpItem(if (isChecked) "userCollectGoods" else "userCancelCollectGoods", map), SubmitCallback(this))
    }

    // Any status other than OPEN, including null, hides the FAB.
    override fun onStatusChanged(status: SlideDetailLayout.Status?) {
        if (status === SlideDetailLayout.Status.OPEN) {
            requireView().findViewById<FloatingActionButton>(R.id.fab_up_slide).show()
        } else {
            requireView().findViewById<FloatingActionButton>(R.id.fab_up_slide).hide()
        }
    }
}
