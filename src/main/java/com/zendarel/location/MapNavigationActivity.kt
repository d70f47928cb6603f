/*
 * Builds a plain vertical list of three text rows in code, from the extras of the launching
 * intent.
 */
package com.zendarel.location

import android.app.Activity
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Shows a place: its address (with the city) and its coordinates, from the extras ADDRESS, CITY,
 * LATITUDE and LONGITUDE (Double). No map is drawn.
 */
class MapNavigationActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val address = intent?.getStringExtra("ADDRESS") ?: ""
        val city = intent?.getStringExtra("CITY") ?: ""
        // Missing coordinates read as 0.0.
        val latitude = intent?.getDoubleExtra("LATITUDE", 0.0) ?: 0.0
        val longitude = intent?.getDoubleExtra("LONGITUDE", 0.0) ?: 0.0
        title = "位置"
        // 16 dp of padding around the list, with half of that above and below each row.
        val pad = (16 * resources.displayMetrics.density).toInt()
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        layout.setPadding(pad, pad, pad, pad)
        // The city is joined to the address with no separator. %.6f gives six decimals, so 39.9
        // shows as 39.900000, with the default locale's decimal sign.
        for (line in arrayOf("地址: $city$address", String.format("纬度: %.6f", latitude), String.format("经度: %.6f", longitude))) {
            layout.addView(TextView(this).apply {
                text = line
                textSize = 16f
                setPadding(0, pad / 2, 0, pad / 2)
            })
        }
        setContentView(layout)
    }
}
