/*
 * Debug screen that prints the account service's uid, nickname, ticket and VIP flag, and rewrites
 * that text after each sign-in attempt and each sign-out so the service's current state can be
 * watched.
 */
package com.lib.account

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.lib.base.actiivty.ImmersiveActivity
import com.lib.base.callback.ICallback
import com.lib.base.util.ktx.id as bindView
import service.ServiceLocator

/** 账号调试: the signed-in user's fields as the account service has them, with sign in and sign out. */
@Route(path = "/account/activity/debug", name = "账号调试")
class AccountDebugActivity : ImmersiveActivity() {
    /**
     * A getter rather than a stored value, so each use asks ServiceLocator again for the current
     * account service.
     */
    private val account get() = ServiceLocator.getAccountService()
    private val tvAccountInfo by bindView<TextView>(R.id.tv_account_info)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_debug)
        findViewById<View>(R.id.btn_login).setOnClickListener {
            account.gotoLogin("", object : ICallback<Boolean> {
                // Refreshes on every result, whether true, false or null, because the text shows
                // whatever the service now holds.
                override fun onResult(result: Boolean?) = showUser()
            })
        }
        findViewById<View>(R.id.btn_logout).setOnClickListener {
            account.signOut()
            showUser()
        }
        showUser()
    }

    private fun showUser() {
        tvAccountInfo.text = "uid: ${account.deviceUid}\nnickname: ${account.nickName}\n" +
            "ticket: ${account.ticket}\nVIP: ${account.isVip}"
    }
}
