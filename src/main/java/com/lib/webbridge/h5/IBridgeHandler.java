/*
 * Each method receives the page's JSON text and a CallBackFunction for its reply. Each method name
 * must equal the matching BridgeConstant.MethodJsCallJava string, so this method set and that
 * constant list have to change together.
 */
package com.lib.webbridge.h5;

import com.github.lzyzsd.jsbridge2.CallBackFunction;

/** What a page may call natively: one method per BridgeConstant.MethodJsCallJava name, data = the call's JSON text. */
public interface IBridgeHandler {
    /**
     * These pair with WX_PAY and ALI_PAY.
     */
    void jsxWxPay(String data, CallBackFunction function);
    void jsxAliPay(String data, CallBackFunction function);
    /**
     * These pair with the query constants GET_APP_INFO through GET_LOGIN_STATE.
     */
    void jsxGetAppInfo(String data, CallBackFunction function);
    void jsxGetDeviceData(String data, CallBackFunction function);
    void jsxGetUserInfo(String data, CallBackFunction function);
    void jsxGetHeaderInfo(String data, CallBackFunction function);
    void jsxGetLoginState(String data, CallBackFunction function);
    /**
     * This pairs with GO_ROUTER.
     */
    void jsxGoRouter(String data, CallBackFunction function);
    /**
     * These pair with GET_DATA and SAVE_DATA.
     */
    void jsxGetData(String data, CallBackFunction function);
    void jsxSaveData(String data, CallBackFunction function);
    void jsxOpenDeepLink(String data, CallBackFunction function);
    void jsxOpenCustomerService(String data, CallBackFunction function);
    void jsxGoToLogin(String data, CallBackFunction function);
    void jsxNotifyPaySuccess(String data, CallBackFunction function);
    /**
     * These pair with QUERY_APP and START_APP.
     */
    void jsxQueryApp(String data, CallBackFunction function);
    void jsxStartApp(String data, CallBackFunction function);
    /**
     * These pair with the three save constants.
     */
    void jsxSaveImageToGallery(String data, CallBackFunction function);
    void jsxSaveVideoToGallery(String data, CallBackFunction function);
    void jsxSaveBase64ToFile(String data, CallBackFunction function);
    /**
     * These pair with DECRYPT_STRING and ENCRYPT_STRING.
     */
    void jsxDecryptString(String data, CallBackFunction function);
    void jsxEncryptString(String data, CallBackFunction function);
    void jsxCloseAndNewWindow(String data, CallBackFunction function);
    /**
     * This pairs with STATISTICS.
     */
    void jsxStatistics(String data, CallBackFunction function);
    void jsxStartCommonWebActivity(String data, CallBackFunction function);
    /**
     * These pair with the four share constants.
     */
    void jsxShareWebToWx(String data, CallBackFunction function);
    void jsxShareWebToWxCircle(String data, CallBackFunction function);
    void jsxShareImageToWx(String data, CallBackFunction function);
    void jsxShareImageToWxCircle(String data, CallBackFunction function);
    /**
     * These pair with CLOSE_WINDOW through GO_BACK.
     */
    void jsxCloseWindow(String data, CallBackFunction function);
    void jsxIsVisible(String data, CallBackFunction function);
    void jsxOnNeedInterceptBack(String data, CallBackFunction function);
    void jsxForceLoad(String data, CallBackFunction function);
    void jsxSetEnableRefresh(String data, CallBackFunction function);
    void jsxGoBack(String data, CallBackFunction function);
    void jsxRequestAppUpgrade(String data, CallBackFunction function);
    /**
     * This pairs with CAN_I_USE.
     */
    void jsxCanIUse(String data, CallBackFunction function);
    void jsxGetReportInfo(String data, CallBackFunction function);
}
