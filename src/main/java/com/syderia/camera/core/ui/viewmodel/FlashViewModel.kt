/*
 * Fetches home configuration from the remote API and, when the result is not null, records the
 * fetch time, caches the data in HomeInfoStore and posts a ConfigUpdatedEvent; goToMain opens
 * MainActivity from the current activity.
 */
package com.syderia.camera.core.ui.viewmodel

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.ViewModel
import app.remote.api.requestHomeInfo
import com.lib.base.util.ktx.finishWithAnim
import com.lib.remote.RequestCallback
import com.syderia.camera.core.bean.HomeInfoData
import com.syderia.camera.core.storage.HomeInfoStore
import com.syderia.camera.core.ui.activity.MainActivity
import bus.AppEventBus as EventBus
import event.HomeConfigEvent as ConfigUpdatedEvent
import utils.SpUtils as SpUtil

class FlashViewModel : ViewModel() {

    fun fetchHomeInfo() {
        requestHomeInfo(object : RequestCallback<HomeInfoData?> {
            override fun onSuccess(data: HomeInfoData?) {
                // A null result leaves the timestamp, the cached data and subscribers untouched.
                if (data != null) {
                    SpUtil.putLong(
                        "home",
                        "key_fetch_remote_config_time",
                        System.currentTimeMillis()
                    )
                    HomeInfoStore.setHomeInfo(data)
                    // The event is posted after the store is updated, so subscribers that read
                    // HomeInfoStore see the new data.
                    EventBus.post(ConfigUpdatedEvent())
                }
            }
        })
    }

    fun goToMain(activity: Activity) {
        val intent = Intent(activity, MainActivity::class.java)
        activity.startActivity(intent)
        activity.finishWithAnim()
    }
}
