/*
 * Debug screen: the pay button sends the typed order string to IAliPayService and prints the text
 * of the answer map.
 */
package com.lib.service_alipay

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.lib.base.actiivty.ImmersiveActivity
import com.lib.base.util.ktx.id as bindView
import com.syderia.camera.R

/** 支付调试: pays the typed order string through IAliPayService and shows Alipay's answer. */
@Route(path = "/alipay/activity/debug", name = "支付调试")
class AliPayDebugActivity : ImmersiveActivity() {
    private val etOrderInfo by bindView<EditText>(R.id.et_order_info)
    private val tvPayResult by bindView<TextView>(R.id.tv_pay_result)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alipay_debug)
        findViewById<View>(R.id.btn_pay).setOnClickListener {
            // The result is posted by the service's main-thread handler, so setting the TextView
            // here runs on the UI thread. Since this activity is passed, a payment always starts.
            IAliPayService.getInstance().toPay(this, etOrderInfo.text.toString()) { tvPayResult.text = it.toString() }
        }
    }
}
