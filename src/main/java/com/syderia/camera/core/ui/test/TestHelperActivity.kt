/*
 * A debug menu where each row either opens a tool or changes a setting. The rows open the
 * environment settings, routed debug pages, the remote data screen and DeviceDataActivity in
 * either mode, or they toggle response encryption or clear the stored trial start. initViews fills
 * the two status labels and sends every row's click to onClick. onClick ignores rapid repeat
 * clicks and then dispatches on the view id. After each change, the encryption and trial labels
 * are rewritten from AppSettings and TrialProcessor.
 */
package com.syderia.camera.core.ui.test

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.config.AccountConfig as UserCenterConfig
import com.lib.base.actiivty.ImmersiveActivity
import com.lib.base.util.ktx.id as bindView
import com.mobile2345.env.EnvSwitcher
import com.syderia.camera.R
import com.syderia.camera.core.func.AppSettings
import com.syderia.camera.core.func.TrialProcessor
import com.syderia.camera.core.route.Router
import utils.ClickUtils
import dravetra.DateUtils

class TestHelperActivity : ImmersiveActivity(), View.OnClickListener {

    private val tvUseAesStatus by bindView<TextView>(R.id.tv_use_aes_status)
    private val tvTrialInfo by bindView<TextView>(R.id.tv_trial_info)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_helper)
        initViews()
    }

    private fun initViews() {
        // The same two label strings are repeated in the rl_use_aes branch of onClick, so the two
        // places must be kept in step.
        tvUseAesStatus.text =
            if (AppSettings.isResponseEncrypt()) "返回数据加密（点击切换）" else "返回数据不加密（点击切换）"

        findViewById<View>(R.id.rl_env_switch).setOnClickListener(this)
        findViewById<View>(R.id.rl_account_debug).setOnClickListener(this)
        findViewById<View>(R.id.rl_alipay_debug).setOnClickListener(this)
        findViewById<View>(R.id.rl_web_debug).setOnClickListener(this)
        findViewById<View>(R.id.rl_use_aes).setOnClickListener(this)
        findViewById<View>(R.id.rl_remote_data).setOnClickListener(this)
        findViewById<View>(R.id.rl_device_data).setOnClickListener(this)
        findViewById<View>(R.id.rl_app_info).setOnClickListener(this)
        findViewById<View>(R.id.vg_trial_info).setOnClickListener(this)

        refreshTrialInfo()
    }

    /**
     * A start time of zero or less counts as not started and shows the not-started text; any
     * positive value is formatted by DateUtils.
     */
    private fun refreshTrialInfo() {
        val trialStartTime = TrialProcessor.shared.getTrialStartTime()
        var showTime = "未开始"
        if (trialStartTime > 0) {
            showTime = DateUtils.formatDateTime(trialStartTime)
        }
        tvTrialInfo.text = String.format("试用开始时间：%s（点击清除）", showTime)
    }

    override fun onClick(v: View?) {
        // When ClickUtils reports the click as too soon after the last one, it is dropped and no
        // branch runs.
        if (ClickUtils.isFastClick()) {
            return
        }

        // A null view or an id not listed here matches no branch, and nothing happens.
        when (v?.id) {
            R.id.rl_env_switch -> {
                // Registration runs before the settings screen opens, on every click of this row.
                EnvSwitcher.register(UserCenterConfig.appName, "scan")
                EnvSwitcher.openEnvSettings()
            }
            R.id.rl_account_debug -> {
                Router.navigate("/account/activity/debug")
            }
            R.id.rl_alipay_debug -> {
                Router.navigate("/alipay/activity/debug")
            }
            R.id.rl_web_debug -> {
                Router.navigate("/web/activity/debug")
            }
            R.id.rl_use_aes -> {
                // The setting is read back after it is written, so the label shows the stored
                // value.
                AppSettings.setResponseEncrypt(!AppSettings.isResponseEncrypt())
                tvUseAesStatus.text =
                    if (AppSettings.isResponseEncrypt()) "返回数据加密（点击切换）" else "返回数据不加密（点击切换）"
            }
            R.id.rl_remote_data -> {
                startActivity(Intent(this, DataShowActivity::class.java))
            }
            R.id.rl_device_data -> {
                // This branch and the next open the same activity; only the SHOW_TYPE_KEY extra
                // decides which list it builds.
                val intent = Intent(this, DeviceDataActivity::class.java)
                intent.putExtra(DeviceDataActivity.SHOW_TYPE_KEY, DeviceDataActivity.DEVICE_INFO_KEY)
                startActivity(intent)
            }
            R.id.rl_app_info -> {
                val intent = Intent(this, DeviceDataActivity::class.java)
                intent.putExtra(DeviceDataActivity.SHOW_TYPE_KEY, DeviceDataActivity.APP_INFO_KEY)
                startActivity(intent)
            }
            R.id.vg_trial_info -> {
                // The trial data is cleared first so that refreshTrialInfo reads the start time as
                // it is after clearing.
                TrialProcessor.shared.clearTrialInfo()
                refreshTrialInfo()
            }
        }
    }
}
