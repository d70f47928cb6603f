/*
 * Shows a two-option gender picker and sends each new choice to the server as it is made.
 * initActivity pre-selects a button from the "type" extra. The listener registered in setListener
 * then turns a checked button into a "userModifySex" request. There is no save button, so every
 * change fires its own request.
 */
package com.zennoren.apk.xcnet.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.RadioButton
import android.widget.RadioGroup
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.base.BaseTitleActivity
import com.zennoren.apk.xcnet.http.HttpItem
import com.zennoren.apk.xcnet.http.call.FinishCallback

class UserGenderActivity : BaseTitleActivity(), RadioGroup.OnCheckedChangeListener {

    override fun getLayout(): Int {
        return R.layout.activity_user_gender
    }

    override fun getActivityTitle(intent: Intent?): String {
        return getString(R.string.user_gender)
    }

    override fun setListener() {
        super.setListener()
        findViewById<RadioGroup>(R.id.rg_gender).setOnCheckedChangeListener(this)
    }

    override fun initActivity(intent: Intent?, savedState: Bundle?, inflater: LayoutInflater) {
        super.initActivity(intent, savedState, inflater)
        // A missing extra counts as 1; any value other than 1 or 2 leaves both buttons unchecked.
        val type = intent?.getIntExtra("type", 1)
        if (type == 1) {
            findViewById<RadioButton>(R.id.rb_man).isChecked = true
        } else if (type == 2){
            findViewById<RadioButton>(R.id.rb_woman).isChecked = true
        }
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // Any checked id other than the one compared here is sent as "2".
        val sex = if (checkedId == com.zennoren.apk.frzh.R.id.rb_man) "1" else "2"
        val map = tokenMap("sex"  to sex)
        mHttpUtil.execute(HttpItem("userModifySex", map), FinishCallback(this))
    }

}
