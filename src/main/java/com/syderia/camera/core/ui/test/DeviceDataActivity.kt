/*
 * Shows a read-only list of label and value lines, chosen by the intent's showType extra: device
 * identifiers for DEVICE_INFO_KEY, or app and account configuration entries for APP_INFO_KEY.
 * onCreate reads the extra first. setupRecyclerView then sets the title and builds the InfoMap,
 * which InfoAdapter turns into an ordered list of keys for the rows. A missing or unknown showType
 * leaves the title unchanged and the list empty.
 */
package com.syderia.camera.core.ui.test

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.AccountConfig as UserCenterConfig
import com.lib.base.actiivty.ImmersiveActivity
import com.lib.base.ui.widget.TitleBar
import com.lib.base.util.ktx.id as bindView
import com.usercenter2345.library1.util.PackageUtils
import com.syderia.camera.R
import info.InfoMap
import service.ServiceLocator
import app.config.AppContext

/**
 * 功能描述：
 * 1，appInfo,
 * 2，deviceInfo,
 * */
class DeviceDataActivity : ImmersiveActivity() {
    /**
     * These values link callers to this screen: TestHelperActivity puts SHOW_TYPE_KEY with one of
     * the two info keys before starting it.
     */
    companion object {
        const val DEVICE_INFO_KEY = "deviceInfo"
        const val APP_INFO_KEY = "appInfo"
        const val SHOW_TYPE_KEY = "showType"
    }

    private val titleBar by bindView<TitleBar>(R.id.title)
    private val rvInfo by bindView<RecyclerView>(R.id.rv_info)
    /**
     * Stays null when the intent has no such extra, and then no branch in updateTitle or
     * getInfoData matches.
     */
    private var showType: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_data)
        // This must run before setupRecyclerView, because updateTitle and getInfoData both branch
        // on showType.
        showType = intent?.getStringExtra(SHOW_TYPE_KEY)
        setupRecyclerView()
    }


    private fun setupRecyclerView() {
        updateTitle()
        rvInfo.layoutManager = LinearLayoutManager(applicationContext)
        rvInfo.adapter = InfoAdapter(applicationContext, getInfoData())
    }

     /**
      * Returns null for any other showType, and InfoAdapter treats null data as zero rows.
      */
     private fun getInfoData(): InfoMap? {
        if (showType == DEVICE_INFO_KEY) {
            return buildDeviceInfo()
        } else if (showType == APP_INFO_KEY) {
            return buildAppInfo()
        }
        return null
    }

    /**
     * Both values are read once here, when the adapter is built, so the screen does not update if
     * they change while it is open.
     */
    private fun buildDeviceInfo(): InfoMap {
        return InfoMap().apply {
            put("50oaid: ", ServiceLocator.getDeviceIdService().getOaid())
            put("50uid: ", ServiceLocator.getDeviceIdService().get50Uid())
        }
    }

    private fun updateTitle() {
        if (showType == DEVICE_INFO_KEY) {
            titleBar.setTitle("设备信息")
        } else if (showType == APP_INFO_KEY) {
            titleBar.setTitle("应用信息")
        }
    }

    /**
     * Section start and end markers are keys with empty values, so their rows show only the key
     * text. The leading newline in each start key puts a blank line above the section. Rows appear
     * in the order that keyList returns.
     */
    private fun buildAppInfo(): InfoMap {
        return InfoMap().apply {
            put("包名: ", "com.example.camera.app")
            put("应用名: ", UserCenterConfig.appName)
            put("外部版本号: ", "1.4.5")
            putInt("内部版本号: ", 10405)
            put("渠道: ", AppContext.getChannel())
            put("包构建id: ", "000")
            put("包构建时间: ", "20250804_1500")

            put("\n---------- 用户中心 start ----------", "")
            put("ACCOUNT_MID: ", UserCenterConfig.accountMid)
            put("ACCOUNT_UCKEY: ", UserCenterConfig.getAccountUcKey())
            put("ACCOUNT_UCAES: ", UserCenterConfig.getAccountUcAes())
            put("ACCOUNT_UCAESIV: ", UserCenterConfig.getAccountUcAesIv())
            put("---------- 用户中心 end ----------", "")

            put("\n---------- 武林榜 start ----------", "")
            put(
                "WLB_PROJECT_NAME: ",
                PackageUtils.getMetaData(AppContext.getContext(), "WLB_PROJECT_NAME")
            )
            put(
                "WLB_APP_KEY: ",
                PackageUtils.getMetaData(AppContext.getContext(), "WLB_APPKEY")
            )
            put("---------- 武林榜 end ----------", "")

            put("\n---------- 升级 start ----------", "")
            put("UPGRADE_APP_KEY: ", UserCenterConfig.upgradeAppKey)
            put("---------- 升级 end ----------", "")

            put("\n---------- 友盟 start ----------", "")
            put("UMENG_KEY: ", UserCenterConfig.getUmengKey())
            put("UM_MESSAGE_SECRET: ", UserCenterConfig.getUmengMessageSecret())
            put("---------- 友盟 end ----------", "")

            put("\n---------- 微信 start ----------", "")
            put("WX_APPID: ", UserCenterConfig.wxAppId)
            put("---------- 微信 end ----------", "")
        }
    }


    inner class InfoAdapter(val context: Context, val data: InfoMap?) :
        RecyclerView.Adapter<InfoAdapter.ViewHolder>() {
        /**
         * The key list is copied once in init, so later changes to data do not change the row
         * count.
         */
        private val keys = arrayListOf<String>()

        init {
            // A null map or an empty key list leaves keys empty, so getItemCount returns 0.
            val keys = data?.keyList()
            if (keys?.isNotEmpty() == true) {
                this.keys.addAll(keys)
            }
        }

        override fun getItemCount(): Int {
            return keys.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val key = keys[position]
            // The value is looked up by key on every bind. A null or empty value, as in the
            // section markers, shows the label alone.
            val value = data?.get(key)?.value
            holder.tvTitle.text = key
            // Labels already end with ": ", so appending the value gives one line such as
            // "WX_APPID: " followed by the value.
            if (value?.isNotEmpty() == true) {
                holder.tvTitle.append(value)
            }
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var tvTitle: TextView = itemView.findViewById(R.id.tv_title)
        }

        /**
         * attachToRoot is false because RecyclerView attaches the row view itself.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.layout_info_line, parent, false
                )
            )
        }
    }
}
