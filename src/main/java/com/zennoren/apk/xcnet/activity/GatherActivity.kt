/*
 * Shows the shop's payment QR code. loadNetworkData requests the shop's index info with the token
 * map. onHttpSuccess then fills in the shop name and draws a QR code, with the zxc drawable as its
 * logo, that encodes a link built from the shop's account.
 */
package com.zennoren.apk.xcnet.activity

import android.content.Intent
import android.graphics.BitmapFactory
import android.widget.ImageView
import android.widget.TextView

import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.base.BaseGatherActivity
import com.zennoren.apk.xcnet.bean.ShopIndexInfo
import com.zennoren.apk.xcnet.http.HttpItem
import com.zendarel.zxing.utils.ZXingUtils

import java.util.ArrayList

/**
 * 收款码页面
 */
class GatherActivity : BaseGatherActivity() {

    override fun getActivityTitle(intent: Intent?): String {
        return getString(R.string.gather_code)
    }

    override fun getLayout(): Int {
        return R.layout.activity_gather
    }

    override fun loadNetworkData(intent: Intent?, keyword: String) {
        mHttpUtil?.execute(HttpItem("shopGetMyIndexInfo2", tokenMap()), this)
    }

    override fun onHttpSuccess(responses: ArrayList<HttpItem>) {
        // A null response leaves the name and code views unchanged.
        val data = responses[0].data as ShopIndexInfo?
        if (data != null) {
            // The account fills the single %s placeholder, so each shop gets its own link.
            val str = String.format("https://web.shop.example/mobile2/#/smpay?id=%s", data.account)
            val tvName: TextView = findViewById(R.id.tv_shop_name)
            tvName.text = data.shopName
            val icon = BitmapFactory.decodeResource(resources, R.drawable.zxc)
            // Renders the QR bitmap at size 400 with the logo, then sets it into the image view.
            findViewById<ImageView>(R.id.iv_gather_code).setImageBitmap(ZXingUtils.createQRCodeWithLogo(str, 400, icon))
        }
    }

}
