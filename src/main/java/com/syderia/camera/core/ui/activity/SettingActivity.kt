/*
 * Builds the settings page from the app name, a fixed version string, the login state and the
 * stored filing data, then routes clicks. Sign-out and account cancellation each call the user
 * service and close the page, and the filing row opens its link as an H5 page. Rapid taps on the
 * title are tracked separately and open the test helper page.
 */
package com.syderia.camera.core.ui.activity

import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import com.lib.base.actiivty.ImmersiveActivity
import com.lib.base.ui.widget.TitleBar
import com.lib.base.util.ktx.id as bindView
import com.lib.service.data.WebConfig
import com.syderia.camera.R
import com.syderia.camera.core.bean.FilingData
import com.syderia.camera.core.storage.HomeInfoStore
import com.syderia.camera.core.ui.test.TestHelperActivity
import app.config.AccountConfig
import service.ServiceLocator
import app.navigation.NavHelper
import dravetra.StatusBarUtils as StatusBarHelper
import utils.ClickUtils as FastClickGuard

class SettingActivity : ImmersiveActivity(), View.OnClickListener {
    private val titleBar: TitleBar by bindView(R.id.title_bar)
    private val tvAppName: TextView by bindView(R.id.tv_app_name)
    private val tvVersionName: TextView by bindView(R.id.tv_version_name)
    private val llLoginOut: View by bindView(R.id.ll_login_out)
    private val llAccountCancel: View by bindView(R.id.ll_account_cancel)
    private val rlFiling: View by bindView(R.id.rl_filing)
    private val tvFiling: TextView by bindView(R.id.tv_filing)

    /**
     * Holds the uptime of the last ten title clicks, with the oldest at index 0; zero marks slots
     * not yet filled.
     */
    private var clickTimes = LongArray(10)
    /**
     * Read once when the activity is constructed, so changes to the stored filing data show up
     * only on a new instance.
     */
    private val filingData: FilingData = HomeInfoStore.getBeianOrDefault()

    override fun onCreate(savedInstanceState: Bundle?) {
        immersiveEnabled = false
        super.onCreate(savedInstanceState)
        makeStatusBarTransparent()
        StatusBarHelper.setTransparentStatusBar(this, false)
        setContentView(R.layout.activity_setting)
        initViews()
    }

    private fun initViews() {
        tvAppName.text = AccountConfig.appName
        tvVersionName.text = "v1.4.5"

        if (ServiceLocator.getUserService().isLogin()) {
            llLoginOut.visibility = View.VISIBLE
            llAccountCancel.visibility = View.VISIBLE
        } else {
            llLoginOut.visibility = View.GONE
            llAccountCancel.visibility = View.GONE
        }

        val filingNo = filingData.no
        // With no filing number, the row keeps whatever visibility the layout gives it.
        if (!filingNo.isNullOrEmpty()) {
            tvFiling.text = filingNo
            rlFiling.visibility = View.VISIBLE
        }

        bindClickListeners()
    }

    // Ten title clicks within two seconds open the test helper page
    private fun onTitleClick(v: View) {
        // Shifts every timestamp one slot toward index 0, dropping the oldest, so the newest can
        // go in the last slot.
        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.size - 1)
        clickTimes[clickTimes.size - 1] = SystemClock.uptimeMillis()
        // The oldest of the ten clicks must be no more than 2000 ms old. For clicks every 200 ms
        // from 1000 to 2800, slot 0 holds 1000, which is at least 2800 - 2000 = 800, so the page
        // opens.
        if (clickTimes[0] >= SystemClock.uptimeMillis() - 2000) {
            NavHelper.startActivity(TestHelperActivity::class.java)
            // Resetting to zeros means a further ten clicks are needed before the page opens
            // again.
            clickTimes = LongArray(10)
        }
    }

    override fun onClick(v: View?) {
        if (FastClickGuard.isFastClick()) {
            return
        }
        when (v?.id) {
            R.id.ll_login_out -> {
                ServiceLocator.getUserService().signOut()
                finish()
            }
            R.id.ll_account_cancel -> {
                ServiceLocator.getUserService().gotoAccountCancel()
                finish()
            }
            R.id.rl_filing -> {
                val link = filingData.link
                if (link.isNullOrEmpty()) return
                NavHelper.openH5(
                    link,
                    WebConfig.create()
                        .showTitleBar(true)
                        .bgTransparent(false)
                        .statusBarFontDark(true)
                        .autoTitle(true)
                        .appendCommonParams(false)
                )
            }
            else -> {
            }
        }
    }

    private fun bindClickListeners() {
        llLoginOut.setOnClickListener(this)
        llAccountCancel.setOnClickListener(this)
        rlFiling.setOnClickListener(this)
        titleBar.setOnTitleClickListener { v -> onTitleClick(v) }
    }
}
