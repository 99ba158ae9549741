/*
 * Exposes as one ARouter provider the signed-in user's profile and VIP fields, the sign-in and
 * profile screens, and loading user info from the server. The default methods build on the
 * abstract ones: login() and checkLogin() both go through gotoLogin, and checkLogin() consults
 * isLogin() first.
 */
package com.lib.service.services;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.lib.base.callback.ICallback;

/** The signed-in user: account data, VIP state and the account screens (impl: AccountServiceImpl). */
public interface IAccountService extends IProvider {
    /**
     * Empty, so implementations need only the Application overload.
     */
    @Override
    default void init(Context context) {
    }

    void init(Application application);

    void getUserInfoFromServer(String account, ICallback<Boolean> callback, boolean forceFresh);

    void getUserInfoFromServer(ICallback<Object> callback);

    void gotoLogin(String account);

    void gotoLogin(String account, ICallback<Boolean> callback);

    void gotoLoginForUserInfo(ICallback<Object> callback);

    /** Opens the sign-in page (e.g. after the server answered "unauthorised"). */
    default void login() {
        // Passes an empty account, as checkLogin() does.
        gotoLogin("");
    }

    /** Signs in when needed; the callback hears whether the user is signed in afterwards. */
    default void checkLogin(ICallback<Boolean> callback) {
        // When the user is already signed in, the callback hears true at once and no screen opens.
        if (isLogin()) {
            callback.onResult(true);
        } else {
            // Otherwise the callback is handed to gotoLogin, so its result comes from that flow.
            gotoLogin("", callback);
        }
    }

    String getAvatar();
    String getDevice();
    String getDeviceUid();
    String getNickName();
    int getPassId();
    String getPhone();
    String getTicket();
    /** The stored VIP upgrade offer as a JSON map (the impl narrows the type). */
    Object getUpgradeVip();
    String getUserNo();
    String getVipEndDate();
    long getVipEndTime();
    String getVipPlan();
    String getVipStartDate();
    long getVipStartTime();
    int getVipStatus();
    void gotoAccountCancel();
    void gotoAdminPage(Context context);
    void gotoBindEmail(Activity activity);
    void gotoBindPhone(Activity activity);
    void gotoChangeAvatar(Activity activity);
    void gotoChangeNickname();
    void gotoChangePassword();
    boolean isAdult();
    boolean isLogin();
    boolean isVip();
    boolean isVipWithExpire();
    void registerLogoutApi(String apiUrl);
    void registerUserInfoApi(String apiUrl);
    void saveUpgradeVip(Object vip);
    void setDarkMode(boolean enabled);
    void signOut();
    void updateUserInfo(Object userInfo);
}
