/*
 * Renders the profile tab: login header, avatar, VIP status, invite-reward views and a set of menu
 * rows. Every row click goes through one onClick switch. On view creation the fragment registers
 * on the event bus, refreshLoginState fills the header from accountService, and requestUserInfo
 * fetches server data that bindUserInfo turns into invite-code, reward-card and invite-row
 * visibility. The same refresh pair runs again whenever the tab becomes visible, and a LoginEvent
 * reruns the header refresh and the binding with the event's user info. Logged-out users get
 * showNoLoginInvite instead, and the bus registration is undone in onDestroyView.
 */
package com.syderia.camera.core.ui.fragment

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lib.account.data.UserInfoData
import com.lib.base.callback.ICallback
import com.lib.base.imageloader.ImageLoadListener
import com.lib.base.ui.fragment.BaseFragment
import com.lib.base.util.ktx.finishSafely
import com.lib.base.util.ktx.id as lazyFind
import com.lib.service.data.WebConfig
import com.lib.service.data.WlbEvent
import com.lib.service.services.IAccountService
import com.syderia.camera.R
import com.syderia.camera.core.permission.PermissionUtil
import com.syderia.camera.core.storage.HomeInfoStore as HomeInfoManager
import com.syderia.camera.core.ui.activity.SettingActivity
import com.syderia.camera.core.ui.dialog.OneButtonDialog
import com.syderia.camera.core.ui.test.TestHelperActivity
import com.syderia.camera.core.upgrade.UpgradeSdkHelper
import event.LoginEvent
import config.H5Urls
import bus.AppEventBus as EventBusHelper
import service.ServiceLocator
import norlevik.InviteCodeDialog
import app.navigation.NavHelper
import util.ClipboardUtil
import utils.ClickUtils as ClickGuard
import app.config.AppContext
import image.ImageLoader as ImageLoaderUtil
import toast.ToastHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The fragment is its own click listener, so every view shares onClick and the clicked view's id
 * picks the branch.
 */
class UserFragment : BaseFragment(), View.OnClickListener {
    /**
     * Views are looked up lazily by id and are nullable, so every use below goes through a safe
     * call.
     */
    private val ivBack by lazyFind<ImageView>(R.id.iv_back)
    private val vgLogin by lazyFind<ViewGroup>(R.id.vg_login)
    private val ivUserPhoto by lazyFind<ImageView>(R.id.iv_user_photo)
    private val tvUserName by lazyFind<TextView>(R.id.tv_user_name)
    private val tvGotoLogin by lazyFind<TextView>(R.id.tv_goto_login)
    private val vgOpenVip by lazyFind<ViewGroup>(R.id.vg_open_vip)
    private val vgVip by lazyFind<ViewGroup>(R.id.vg_vip)
    private val rlAgreement by lazyFind<ViewGroup>(R.id.rl_agreement)
    private val rlPrivacy by lazyFind<ViewGroup>(R.id.rl_privacy)
    private val rlTeenager by lazyFind<ViewGroup>(R.id.rl_teenager)
    private val rlCustomerService by lazyFind<ViewGroup>(R.id.rl_customer_service)
    private val rlSetting by lazyFind<ViewGroup>(R.id.rl_setting)
    private val rlUpgrade by lazyFind<ViewGroup>(R.id.rl_upgrade)
    private val rlDeveloper by lazyFind<ViewGroup>(R.id.rl_developer)
    private val ivCallCenter by lazyFind<ImageView>(R.id.iv_call_center)
    private val vgUserNormalLabel by lazyFind<View>(R.id.vg_user_normal_label)
    private val tvUserVipLabel by lazyFind<View>(R.id.tv_user_vip_label)
    private val tvVipDesc by lazyFind<TextView>(R.id.tv_vip_desc)
    private val tvMyInviteCode by lazyFind<TextView>(R.id.tv_my_invite_code)
    private val ivInviteEntryNologin by lazyFind<ImageView>(R.id.iv_invite_entry_nologin)
    private val incInviteCard by lazyFind<View>(R.id.inc_invite_card)
    private val tvReward by lazyFind<TextView>(R.id.tv_reward)
    private val tvInviteNum by lazyFind<TextView>(R.id.tv_invite_num)
    private val rlInviteCode by lazyFind<ViewGroup>(R.id.rl_invite_code)
    /**
     * Resolved once when the fragment is constructed; all login, VIP, nickname and profile reads
     * below go through this one service.
     */
    private val accountService: IAccountService = ServiceLocator.getAccountService()

    /**
     * The invite code last bound by bindUserInfo, copied to the clipboard on tap; empty until a
     * logged-in fetch or a LoginEvent supplies one.
     */
    private var inviteCode = ""

    override fun getLayoutId(): Int = R.layout.fragment_user

    override fun initView() {
        // The invite card, the floating invite entry and the invite-code row get their listeners
        // later, in bindUserInfo and showNoLoginInvite, only when those views are made visible.
        ivBack?.setOnClickListener(this)
        vgLogin?.setOnClickListener(this)
        ivUserPhoto?.setOnClickListener(this)
        vgOpenVip?.setOnClickListener(this)
        vgVip?.setOnClickListener(this)
        rlAgreement?.setOnClickListener(this)
        rlPrivacy?.setOnClickListener(this)
        rlTeenager?.setOnClickListener(this)
        rlCustomerService?.setOnClickListener(this)
        rlSetting?.setOnClickListener(this)
        ivCallCenter?.setOnClickListener(this)
        tvMyInviteCode?.setOnClickListener(this)
        // The upgrade row is shown and clickable only when the upgrade SDK has an app key; the
        // else branch both attaches the listener and yields VISIBLE.
        rlUpgrade?.visibility = if (UpgradeSdkHelper.isAppkeyEmpty()) View.GONE else {
            rlUpgrade?.setOnClickListener(this)
            View.VISIBLE
        }

        // The developer row is hidden and given no listener here.
        rlDeveloper?.setVisibility(View.GONE)
    }

    override fun onClick(view: View?) {
        // Drops taps that ClickGuard judges too close to the previous one, before any branch runs.
        if (ClickGuard.isFastClick()) {
            return
        }
        when (view?.getId()) {
            R.id.iv_back -> activity?.finishSafely()
            // Both invite entries only report a tab statistic and a click event; the last event
            // field records whether the tap came while logged in.
            R.id.iv_invite_entry_nologin, R.id.inc_invite_card -> {
                NavHelper.reportTabStatistics("mine")
                val wlbEvent = WlbEvent(
                    "click",
                    "invite",
                    "mine",
                    if (accountService.isLogin()) "login" else "nologin"
                )
                ServiceLocator.getEventTracker().sendEvent(wlbEvent)
            }

            // Copies whatever bindUserInfo stored; the code view is only made visible when that
            // code is non-empty.
            R.id.tv_my_invite_code -> ClipboardUtil.copy(
                AppContext.getContext(),
                inviteCode,
                "已复制到剪贴板"
            )

            R.id.vg_login, R.id.iv_user_photo -> {
                // Tapping the header while already logged in does nothing.
                if (!accountService.isLogin()) {
                    accountService.login()
                    ServiceLocator.getEventTracker()
                        .sendEvent(WlbEvent("click", "login", "mine"))
                }
            }

            R.id.vg_open_vip, R.id.vg_vip -> {
                NavHelper.openVip(page = "mine")
                ServiceLocator.getEventTracker().sendEvent(WlbEvent("click", "vip", "mine"))
            }

            R.id.rl_agreement -> PermissionUtil.showUserAgreement()
            R.id.rl_privacy -> PermissionUtil.showPrivacyPolicy()
            R.id.rl_teenager -> PermissionUtil.showYouthProtocol()
            R.id.rl_customer_service -> {
                // The dialog text is a template filled with the stored QQ value; the user number
                // is appended on a new line only when it is non-empty.
                var tip = getString(R.string.tip_customer_service, HomeInfoManager.getQq())
                val userNo = accountService.userNo
                if (!userNo.isNullOrEmpty()) {
                    tip = tip + "\n" + getString(R.string.tip_user_no) + userNo
                }
                // If the fragment is detached, this returns before showing the dialog or sending
                // the click event.
                val act = activity ?: return
                OneButtonDialog.create(act).setContentText(tip)
                    .apply { setCancelable(true) }.setButtonTextRes(R.string.ok).show()
                ServiceLocator.getEventTracker().sendEvent(WlbEvent("click", "customer", "mine"))
            }

            R.id.rl_setting -> {
                NavHelper.startActivity(SettingActivity::class.java)
                ServiceLocator.getEventTracker().sendEvent(WlbEvent("click", "setting", "mine"))
            }

            R.id.rl_upgrade -> UpgradeSdkHelper.instance.manualCheck()
            R.id.rl_developer -> NavHelper.startActivity(TestHelperActivity::class.java)
            R.id.rl_invite_code -> {
                activity?.let {
                    // The callback runs once the dialog reports a successful bind; hiding the row
                    // prevents a second entry and a toast confirms it.
                    InviteCodeDialog.open(it) {
                        rlInviteCode?.setVisibility(View.GONE)
                        ToastHelper.show("绑定成功")
                    }
                }
            }

            R.id.iv_call_center -> {
                val url = H5Urls.getCustomerServiceUrl()
                // Opens the customer-service page non-immersive, with an opaque background, dark
                // status-bar text and an adjustResize extra.
                NavHelper.openH5(
                    url,
                    WebConfig.create().immersiveStatusBar(false).bgTransparent(false)
                        .extras("adjustResize", "1")
                        .statusBarFontDark(true)
                )
                ServiceLocator.getEventTracker()
                    .sendEvent(WlbEvent("click", "customericon", "mine"))
            }
        }
    }

    /**
     * Delivered on the main thread so view updates are allowed; a null event still refreshes the
     * header and passes null info, which bindUserInfo handles.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveLoginEvent(event: LoginEvent?) {
        refreshLoginState()
        bindUserInfo(event?.getUserInfo())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registration here is paired with unregister in onDestroyView, so login events arrive
        // only while the view exists.
        EventBusHelper.register(this)
        refreshLoginState()
        requestUserInfo()
    }

    /**
     * Refreshes every time the tab is shown, so login or VIP changes made on other screens appear
     * without recreating the view.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            refreshLoginState()
            requestUserInfo()
        }
    }

    /**
     * Sets the header purely from accountService's current state, with no network call. Each
     * branch sets the name, avatar, both labels and both VIP rows, so nothing from the other
     * branch lingers.
     */
    private fun refreshLoginState() {
        val login = accountService.isLogin()
        if (login) {
            tvGotoLogin?.setVisibility(View.GONE)
            tvUserName?.setText(accountService.nickName)
            ImageLoaderUtil.load(
                AppContext.getContext(),
                ivUserPhoto,
                accountService.avatar,
                R.drawable.user_photo_default,
                object : ImageLoadListener {
                    // The avatar may finish loading after a logout; in that case the default photo
                    // is put back.
                    override fun onLoadSuccess(drawable: Drawable?) {
                        if (!accountService.isLogin()) {
                            ivUserPhoto?.setImageResource(R.drawable.user_photo_default)
                        }
                    }

                    override fun onLoadFail() {
                        ivUserPhoto?.setImageResource(R.drawable.user_photo_default)
                    }
                })
            if (accountService.isVip()) {
                vgUserNormalLabel?.setVisibility(View.GONE)
                tvUserVipLabel?.setVisibility(View.VISIBLE)
                vgOpenVip?.setVisibility(View.GONE)
                vgVip?.setVisibility(View.VISIBLE)
                val endDate = accountService.vipEndDate
                // A null or empty end date shows the permanent-VIP text; otherwise the date string
                // is shown as given.
                tvVipDesc?.setText(if (endDate.isNullOrEmpty()) "永久vip使用" else "到期时间：$endDate")
            } else {
                vgUserNormalLabel?.setVisibility(View.VISIBLE)
                tvUserVipLabel?.setVisibility(View.GONE)
                vgOpenVip?.setVisibility(View.VISIBLE)
                vgVip?.setVisibility(View.GONE)
            }
        } else {
            tvGotoLogin?.setVisibility(View.VISIBLE)
            tvUserName?.setText("登录/注册")
            ivUserPhoto?.setImageResource(R.drawable.user_photo_default)
            tvUserVipLabel?.setVisibility(View.GONE)
            vgUserNormalLabel?.setVisibility(View.VISIBLE)
            vgOpenVip?.setVisibility(View.VISIBLE)
            vgVip?.setVisibility(View.GONE)
        }
    }

    /**
     * Logged-out users fall back to the no-login invite display and no request is made.
     */
    private fun requestUserInfo() {
        if (!accountService.isLogin()) {
            showNoLoginInvite()
            return
        }
        // 登录后隐藏悬浮入口，邀赚卡片由 bindUserInfo 按返回的邀赚信息控制
        ivInviteEntryNologin?.setVisibility(View.GONE)
        accountService.getUserInfoFromServer(object : ICallback<Any> {
            override fun onResult(result: Any?) {
                // Any result that is not UserInfoData, including null, hides the invite card and
                // invite-code row but leaves the invite-code text and stored code as they were.
                if (result is UserInfoData) {
                    bindUserInfo(result)
                } else {
                    incInviteCard?.setVisibility(View.GONE)
                    rlInviteCode?.setVisibility(View.GONE)
                }
            }
        })
    }

    /**
     * 登录后绑定邀请码、邀赚卡片与填写邀请码入口；未登录时转为未登录的邀赚展示。
     */
    @SuppressLint("SetTextI18n")
    private fun bindUserInfo(userInfo: UserInfoData?) {
        // Login is checked again because the fetch callback or a LoginEvent can arrive after a
        // logout.
        if (!accountService.isLogin()) {
            showNoLoginInvite()
            return
        }
        ivInviteEntryNologin?.setVisibility(View.GONE)
        val inviteInfo = userInfo?.inviteInfo
        // Stored even when missing, as "", so a later copy never uses a previous user's code.
        inviteCode = userInfo?.inviteCode ?: ""
        val code = userInfo?.inviteCode
        if (!code.isNullOrEmpty()) {
            tvMyInviteCode?.setText("我的邀请码：$code")
            tvMyInviteCode?.setVisibility(View.VISIBLE)
        } else {
            tvMyInviteCode?.setVisibility(View.GONE)
        }
        var needReport = false
        val card = incInviteCard
        if (card != null) {
            if (inviteInfo == null) {
                card.setVisibility(View.GONE)
            } else {
                // This is true only when the card goes from hidden to shown, so two refreshes in a
                // row with invite info send the show event once, not twice.
                needReport = card.getVisibility() != View.VISIBLE
                card.setVisibility(View.VISIBLE)
                card.setOnClickListener(this)
                val total = inviteInfo.totalGain ?: ""
                // A blank or missing totalGain displays as 0.00: "" gives ￥0.00 while "12.5" gives
                // ￥12.5.
                val money = if (total.isBlank()) "0.00" else total
                tvReward?.setText("￥" + money)
                tvInviteNum?.setText(inviteInfo.inviteNum.toString() + "人")
            }
        }
        val v = rlInviteCode
        if (v != null) {
            // The fill-in-invite-code row shows only when the server sets inviteInput; null
            // userInfo hides it and leaves no listener attached.
            val show = userInfo != null && userInfo.inviteInput
            v.setVisibility(if (show) View.VISIBLE else View.GONE)
            if (show) {
                v.setOnClickListener(this)
            }
        }
        // The event is sent after all views are updated, and only for the hidden-to-shown change
        // computed above.
        if (needReport) {
            val wlbEvent = WlbEvent(
                "show",
                "invite",
                "mine",
                "login"
            )
            ServiceLocator.getEventTracker().sendEvent(wlbEvent)
        }
    }

    // 未登录：隐藏邀赚卡片与邀请码相关入口，有运营图标时显示悬浮入口
    private fun showNoLoginInvite() {
        // All logged-in invite views are hidden first, so nothing from a previous session stays
        // visible.
        incInviteCard?.setVisibility(View.GONE)
        rlInviteCode?.setVisibility(View.GONE)
        tvMyInviteCode?.setVisibility(View.GONE)
        // This is the operations image URL from stored home info; null or blank means no floating
        // entry is shown.
        val opUrl: String? = HomeInfoManager.getInviteMine()
        if (opUrl.isNullOrBlank()) {
            ivInviteEntryNologin?.setVisibility(View.GONE)
        } else {
            // Visibility is read before the view is made visible, so the show event fires only on
            // a hidden-to-shown change; a null view compares as not VISIBLE and counts as a
            // change.
            val needReport = ivInviteEntryNologin?.getVisibility() != View.VISIBLE
            ivInviteEntryNologin?.setVisibility(View.VISIBLE)
            ImageLoaderUtil.loadDrawable(
                AppContext.getContext(),
                opUrl,
                object : ImageLoadListener {
                    // A successful load that yields no drawable falls back to the bundled icon,
                    // the same as a failed load.
                    override fun onLoadSuccess(drawable: Drawable?) {
                        if (drawable == null) {
                            ivInviteEntryNologin?.setImageResource(R.drawable.ic_mine_invite_nologin)
                        } else {
                            ivInviteEntryNologin?.setImageDrawable(drawable)
                        }
                    }

                    override fun onLoadFail() {
                        ivInviteEntryNologin?.setImageResource(R.drawable.ic_mine_invite_nologin)
                    }
                })
            // The listener is attached only on this path, so the entry is clickable only when it
            // has been shown.
            ivInviteEntryNologin?.setOnClickListener(this)
            if (needReport) {
                val wlbEvent = WlbEvent(
                    "show",
                    "invite",
                    "mine",
                    "nologin"
                )
                ServiceLocator.getEventTracker().sendEvent(wlbEvent)
            }
        }
    }

    override fun onDestroyView() {
        // Unregistering before the parent tears down the view stops LoginEvent deliveries once the
        // view is gone.
        EventBusHelper.unregister(this)
        super.onDestroyView()
    }
}
